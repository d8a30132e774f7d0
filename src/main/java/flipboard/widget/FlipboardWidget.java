/*
 * Base app-widget provider that shows one feed item per home-screen widget. onReceive maps
 * timestamped refresh broadcasts back to the standard update action and records whether the user
 * asked for a refresh. super.onReceive then reaches onUpdate, which starts the update service once
 * per widget id. The static updateWidget builds the views: it takes the next item from the
 * FlipboardWidgetManager's section, waits for its pages, and fills in the title, cropped image,
 * source icon and byline. It then wires the tap and refresh intents, and falls back to default
 * views when nothing can be shown. Subclasses supply the layouts, the theme and whether a headline
 * is shown.
 */
package flipboard.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.UsageEvent;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.MimeTypes;
import flipboard.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FlipboardWidget extends AppWidgetProvider {
	/**
	 * Shared with the update service, which logs through it too.
	 */
	static Logger2 log = Logger2.getLogger("widget");

	/**
	 * Set by onReceive and read by onUpdate on the same instance, since super.onReceive dispatches
	 * the update to onUpdate.
	 */
	boolean refreshRequested;

	/**
	 * Each path ends by enqueuing the usage event, including the early return. Each path that
	 * shows default views or a placeholder image resets widgetManager.lastUpdateTime to 0.
	 */
	static void updateWidget(FlipboardWidget widget, Context context, AppWidgetManager appWidgetManager,
			FlipboardWidgetManager widgetManager, int appWidgetId, boolean refresh) {
		UsageEvent event = new UsageEvent("appwidget");
		event.put("action", "update");
		try {
			if (!FlipboardWidgetManager.canUpdate()) {
				appWidgetManager.updateAppWidget(appWidgetId, widget.buildDefaultViews(context, appWidgetId));
				widgetManager.lastUpdateTime = 0L;
				return;
			}
			Section section = widgetManager.getFeed();
			if (section != null && section.hasItems()) {
				// A user refresh passes -1 where a normal update passes 60000.
				WidgetPageLoader widgetItem = widgetManager.nextWidgetItem(section, refresh ? -1L : 60000L);
				if (widgetItem != null) {
					RemoteViews views;
					try {
						// A failing subclass is logged and treated like a missing item, so the
						// default-views branch below runs.
						views = widget.buildViews(context);
					} catch (RuntimeException e) {
						Logger2.exceptionLogger.logException(e);
						widgetItem = null;
						views = null;
					}
					if (views != null) {
						// Show the progress indicator while the refresh is running
						if (refresh && Build.VERSION.SDK_INT >= 11) {
							views.setViewVisibility(R.id.refreshButton, View.INVISIBLE);
							views.setViewVisibility(R.id.refreshProgress, View.VISIBLE);
							appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
						}
						if (refresh) {
							// Refresh the user only if stale by 10 minutes. windowStart records
							// this refresh for onUpdate's 12-hour check.
							FlipboardService.instance.getUser().refreshIfStale(600000L);
							widgetManager.windowStart = System.currentTimeMillis();
						}
						event.addSources(widgetItem.article);
						// Blocks this thread for up to 90 s on a refresh, or 30 s otherwise,
						// before reading the images from cache.
						long waitTime = refresh ? 90000L : 30000L;
						FeedItem item = widgetItem.article;
						FeedItem parent = widgetItem.leadArticle;
						widgetItem.waitForPages(waitTime);
						BitmapRef image = WidgetPageLoader.loadFromCache(widgetItem.imageUrl);
						BitmapRef icon = WidgetPageLoader.loadFromCache(widgetItem.avatarUrl);
						try {
							if (item != null) {
								views.setTextViewText(R.id.titleText, item.attributionText == null ? "" : item.attributionText.toString());
								if (image != null) {
									// Image hints may carry a focus point as "focus-x-y"
									PointF focus = null;
									String hints = item.nameText;
									if (hints != null) {
										// Hint "focus-120-80" on a 240x160 item gives x 120 and y
										// 80, so focus is (0.5, 0.5). A comma after y ends the y
										// number early.
										int start = hints.indexOf("focus-");
										if (start >= 0) {
											int dash = hints.indexOf('-', start + 6);
											int comma = hints.indexOf(',', dash + 1);
											start += 6;
											float focusX = Integer.valueOf(hints.substring(start, dash)).intValue();
											float focusY = Integer.valueOf(hints.substring(dash + 1,
													comma < 0 ? hints.length() : comma)).intValue();
											float imageWidth = item.width;
											float imageHeight = item.height;
											focus = new PointF(focusX / imageWidth, focusY / imageHeight);
										}
									}
									// Crop large images to a square around the focus point
									if (focus != null) {
										// Landscape images taller than 400 px are cropped to a
										// square of side height, centred on the focus and clamped
										// to the image. For 1000x500 with focus.x 0.9:
										// 900-250=650, clamped to 500, giving columns 500 to 1000.
										if (image.getWidth() > image.getHeight() && image.getHeight() > 400) {
											float width = image.getWidth();
											int left = Math.max(0,
													Math.min((int) (focus.x * width - image.getHeight() / 2), image.getWidth() - image.getHeight()));
											image = image.downsample(new Rect(left, 0, image.getHeight() + left, image.getHeight()), 1.0F);
										} else if (image.getWidth() < image.getHeight() && image.getWidth() > 400) {
											float height = image.getHeight();
											int top = Math.max(0,
													Math.min((int) (focus.y * height - image.getWidth() / 2), image.getHeight() - image.getWidth()));
											image = image.downsample(new Rect(0, top, image.getWidth(), image.getWidth() + top), 1.0F);
										}
									}
									Bitmap bitmap = image.getBitmap();
									int bitsPerPixel;
									if (bitmap != null) {
										bitsPerPixel = AndroidUtil.getBitsPerPixel(bitmap.getConfig());
									} else {
										// With no bitmap to inspect, 32 bits per pixel is assumed.
										bitsPerPixel = 32;
									}
									// Scale the image down to keep the widget update small
									Bitmap widgetBitmap;
									// Keeps the image under 400000 bits by scaling both sides by
									// sqrt(bits/400000). A 500x500 image at 32 bpp is 8000000
									// bits, so scale is about 4.47 and the result is 111x111 at
									// 394272 bits.
									if (image.getWidth() * image.getHeight() * bitsPerPixel > 400000) {
										double scale = Math.sqrt(image.getWidth() * image.getHeight() * bitsPerPixel) / Math.sqrt(400000.0);
										int scaledWidth = (int) (image.getWidth() / scale);
										int scaledHeight = (int) (image.getHeight() / scale);
										widgetBitmap = image.getScaledBitmap(scaledWidth, scaledHeight);
									} else {
										widgetBitmap = image.getBitmap();
									}
									if (widgetBitmap != null) {
										views.setImageViewBitmap(R.id.itemImage, widgetBitmap);
										float brightness = image.getBrightness();
										// Images brighter than 0.7 get the bright overlay for the
										// widget's theme, others the dim one.
										if (brightness > 0.7F) {
											views.setImageViewResource(R.id.imageOverlay,
													widget.usesDarkTheme() ? R.drawable.overlayDarkBright : R.drawable.overlayLightBright);
										} else {
											views.setImageViewResource(R.id.imageOverlay,
													widget.usesDarkTheme() ? R.drawable.overlayDarkDim : R.drawable.overlayLightDim);
										}
									} else {
										views.setImageViewResource(R.id.imageOverlay,
												widget.usesDarkTheme() ? R.drawable.overlayDarkNoImage : R.drawable.overlayLightNoImage);
										views.setImageViewResource(R.id.itemImage, R.drawable.imagePlaceholder);
										widgetManager.lastUpdateTime = 0L;
									}
								} else {
									views.setImageViewResource(R.id.imageOverlay,
											widget.usesDarkTheme() ? R.drawable.overlayDarkNoImage : R.drawable.overlayLightNoImage);
									views.setImageViewResource(R.id.itemImage, R.drawable.imagePlaceholder);
									widgetManager.lastUpdateTime = 0L;
								}
								if (icon != null) {
									Bitmap iconBitmap;
									// Icons over 4096 pixels are scaled so the longer side is 64.
									// For 128x96 the scale is 2, giving 64x48.
									if (icon.getWidth() * icon.getHeight() > 4096) {
										float scale = Math.max(icon.getWidth(), icon.getHeight()) / 64.0F;
										int scaledWidth = (int) (icon.getWidth() / scale);
										int scaledHeight = (int) (icon.getHeight() / scale);
										iconBitmap = icon.getScaledBitmap(scaledWidth, scaledHeight);
									} else {
										iconBitmap = icon.getBitmap();
									}
									if (iconBitmap != null) {
										views.setImageViewBitmap(R.id.sourceIcon, iconBitmap);
									} else {
										views.setImageViewResource(R.id.sourceIcon, R.drawable.defaultSourceIcon);
									}
								} else {
									views.setImageViewResource(R.id.sourceIcon, R.drawable.defaultSourceIcon);
								}
								if (item.customLabel != null) {
									StringBuilder source = new StringBuilder();
									source.append(item.customLabel.toString());
									if (item.domainUrl != null) {
										source.append(", ");
										String host = MimeTypes.getHost(item.domainUrl.toString());
										source.append(host.startsWith("www.") ? host.substring(4) : host);
									}
									views.setTextViewText(R.id.sourceText, source.toString());
									if (parent != null) {
										StringBuilder shared = new StringBuilder();
										if (parent.customLabel != null) {
											shared.append("Shared by ");
											shared.append(parent.customLabel.toString());
										} else if (parent.defaultLabel != null) {
											shared.append("Shared by ");
											shared.append(parent.defaultLabel.toString());
										}
										if (shared.length() > 0) {
											shared.append(", ");
										}
										StringBuilder sharedLine = shared.append(formatTimestamp(parent.createdTime * 1000L));
										views.setTextViewText(R.id.timeText, sharedLine.toString());
									} else {
										views.setTextViewText(R.id.timeText, formatTimestamp(item.createdTime * 1000L));
									}
								} else {
									// Without a custom label, the lead article, or else the item
									// itself, supplies the byline and time. When the attribution
									// equals its raw URL and the widget shows headlines, the title
									// is cleared and the attribution moves to the source line.
									if (parent == null) {
										parent = item;
									}
									StringBuilder byline = new StringBuilder();
									if (parent.customLabel != null) {
										byline.append(parent.customLabel.toString());
									} else if (parent.defaultLabel != null) {
										byline.append(parent.defaultLabel.toString());
									}
									if (byline.length() > 0) {
										byline.append(", ");
									}
									StringBuilder bylineText = byline.append(formatTimestamp(parent.createdTime * 1000L));
									views.setTextViewText(R.id.timeText, bylineText.toString());
									if (item.attributionText != null && item.attributionText.equals(parent.rawUrl) && widget.showsHeadline()) {
										views.setTextViewText(R.id.titleText, "");
										views.setTextViewText(R.id.sourceText, item.attributionText.toString());
									} else if (parent.rawUrl != null) {
										views.setTextViewText(R.id.sourceText, parent.rawUrl.toString());
									} else {
										views.setTextViewText(R.id.sourceText, "");
									}
								}
							}
							Intent tocIntent = new Intent(context, TOCActivity.class);
							// A timestamped action keeps each launch intent distinct, because
							// request code 0 is reused for every PendingIntent.
							tocIntent.setAction("launch" + System.currentTimeMillis());
							tocIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
							tocIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							tocIntent.putExtra("sid", section.getSectionId());
							tocIntent.putExtra("item", item.identifier.toString());
							views.setOnClickPendingIntent(R.id.widgetRoot,
									PendingIntent.getActivity(context, 0, tocIntent, PendingIntent.FLAG_CANCEL_CURRENT));
							Intent refreshIntent = new Intent(context, widget.getClass());
							refreshIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
							// onReceive recognises this action by its prefix. The "refresh" extra
							// is the string "true", which is the form onReceive compares.
							refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + System.currentTimeMillis());
							refreshIntent.putExtra("refresh", "true");
							views.setOnClickPendingIntent(R.id.refreshButton,
									PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));
						} finally {
							// Runs even if filling the views throws, so the fetch task is always
							// scheduled 10 s later with whatever image and icon were loaded.
							FlipboardService.instance.timer.schedule(new WidgetFetchTask(widget, image, icon), 10000L);
						}
						// Put the refresh button back now that the spinner is no longer needed.
						if (refresh && Build.VERSION.SDK_INT >= 11) {
							views.setViewVisibility(R.id.refreshButton, View.VISIBLE);
							views.setViewVisibility(R.id.refreshProgress, View.INVISIBLE);
						}
						appWidgetManager.updateAppWidget(appWidgetId, views);
					}
				}
				// Reached when no item was available or buildViews failed. A pending refresh is
				// recorded only while the network is unavailable.
				if (widgetItem == null) {
					appWidgetManager.updateAppWidget(appWidgetId, widget.buildDefaultViews(context, appWidgetId));
					widgetManager.lastUpdateTime = 0L;
					widgetManager.refreshPending = !HttpNetworkClient.instance.isAvailable();
				}
			} else {
				// An empty or missing feed gets the same fallback.
				appWidgetManager.updateAppWidget(appWidgetId, widget.buildDefaultViews(context, appWidgetId));
				widgetManager.lastUpdateTime = 0L;
				widgetManager.refreshPending = !HttpNetworkClient.instance.isAvailable();
			}
		} finally {
			event.enqueue();
		}
	}

	public FlipboardWidget() {
		super();
		log.d("widget widget object:%h", hashCode());
	}

	@Override
	public void onEnabled(Context context) {
		log.d("widget onEnabled");
		super.onEnabled(context);
		// Recount the widgets whenever one is enabled or deleted.
		FlipboardWidgetManager.getInstance(context).countWidgets();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		FlipboardWidgetManager wm = FlipboardWidgetManager.getInstance(context);
		// A normal update becomes a refresh once windowStart is more than 12 hours (43200000 ms)
		// old. A user refresh stamps lastUpdateTime with the current time instead.
		if (!refreshRequested) {
			refreshRequested = wm.windowStart < System.currentTimeMillis() - 43200000L;
		} else {
			wm.lastUpdateTime = System.currentTimeMillis();
		}
		for (int i = 0; i < appWidgetIds.length; i++) {
			int id = appWidgetIds[i];
			log.d("onUpdate %d/%d appWidgetId=%d", i, appWidgetIds.length, id);
			// Each widget id gets its own service start, carrying the concrete subclass name so
			// the service can recreate it.
			Intent intent = new Intent(context, FlipboardWidget$UpdateService.class);
			intent.putExtra("id", id);
			intent.putExtra("widget", this.getClass().getName());
			intent.putExtra("refresh", refreshRequested);
			context.startService(intent);
			log.d("next for appWidgetId=%d", id);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		log.d("onReceive: %s", intent);
		if (intent.getAction().startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			// Restoring the plain action lets super.onReceive dispatch to onUpdate. Any update
			// broadcast without the "true" extra clears refreshRequested.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			refreshRequested = "true".equals(intent.getStringExtra("refresh"));
			if (refreshRequested) {
				log.d("refresh requested");
				UsageEvent.logEventId("widget refresh");
				FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance(context);
				widgetManager.requestConfiguration();
			}
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onDisabled(Context context) {
		log.d("onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		log.d("onDeleted appWidgetIds.length=%d", appWidgetIds.length);
		for (int i = 0; i < appWidgetIds.length; i++) {
			log.d("onDeleted %d: appWidgetIds[appWidgetIds.length]=%d", i, appWidgetIds[i]);
		}
		super.onDeleted(context, appWidgetIds);
		FlipboardWidgetManager.getInstance(context).countWidgets();
	}

	private static final SimpleDateFormat weekTimeFormat = new SimpleDateFormat("EEE hh:mm a");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

	/**
	 * Only the day of the month is compared, so a differing day adds the weekday to the time. The
	 * shared formats are locked because SimpleDateFormat is not thread-safe.
	 */
	private static String formatTimestamp(long time) {
		String ts;
		Date at = new Date();
		Date itemDate = new Date(time);
		if (at.getDate() != itemDate.getDate()) {
			synchronized(weekTimeFormat) {
				ts = weekTimeFormat.format(itemDate);
			}
		} else {
			synchronized(timeFormat) {
				ts = timeFormat.format(itemDate);
			}
		}
		return ts;
	}

	/**
	 * The subclass's empty layout with the default content shown, and a tap that opens the TOC for
	 * this widget.
	 */
	final RemoteViews buildDefaultViews(Context context, int appWidgetId) {
		RemoteViews widgetViews = buildEmptyViews(context);

		// Launch Flipboard when the widget is touched
		Intent tocIntent = new Intent(context, TOCActivity.class);
		tocIntent.setAction("launch" + System.currentTimeMillis());
		tocIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
		PendingIntent ti = PendingIntent.getActivity(context, 0, tocIntent, 0);
		widgetViews.setOnClickPendingIntent(R.id.widgetRoot, ti);
		widgetViews.setViewVisibility(R.id.defaultContent, View.VISIBLE);
		return widgetViews;
	}

	/**
	 * Layout used by buildDefaultViews when there is no item to show.
	 */
	abstract RemoteViews buildEmptyViews(Context context);

	/**
	 * Subclass implements widget update logic.
	 *
	 * @return Widget view updates or null for no view update (container handles skeleton views).
	 */
	abstract RemoteViews buildViews(Context context);

	/**
	 * Chooses the dark or light overlay drawables.
	 */
	abstract boolean usesDarkTheme();

	/**
	 * Enables moving the attribution onto the source line when it equals the raw URL.
	 */
	abstract boolean showsHeadline();
}
