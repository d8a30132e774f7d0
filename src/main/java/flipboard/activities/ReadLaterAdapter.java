/*
 * Lists each service from the service list as a read-later row and routes taps on them. getView
 * shows the service title, a checkmark when the service's account key equals the current account
 * key, and the account's screen name when an account exists. Tapping a service with an account
 * opens the sign-out screen with request code 2. Tapping one without an account opens the login
 * screen with request code 1.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.service.FlipboardService;

import java.util.List;

final class ReadLaterAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
    final ReadLaterActivity activity;

    ReadLaterAdapter(ReadLaterActivity activity) {
        super(activity, 0, 0);
        this.activity = activity;
        for (Article service : (List<Article>) FlipboardService.instance.getServiceList()) {
            ReadLaterItem feed = new ReadLaterItem(activity);
            feed.title = service.getDisplayTitle();
            // sourceName becomes the key used for every later account lookup and login request on
            // this row.
            feed.accountId = service.sourceName;
            add(feed);
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        ReadLaterItem feed = (ReadLaterItem)getItem(position);

        // Recycled rows are reused. Every visible field is set again below, so an earlier row's
        // state does not show.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.read_later_row, null);
        }

        TextView serviceTitle = (TextView) view.findViewById(R.id.service_title);
        serviceTitle.setText(feed.title);

        Account account = activity.flipboardService.getAccountByService(feed.accountId);
        String yoyoId = activity.flipboardService.getCurrentAccountKey();

        ImageView checkbox = (ImageView)view.findViewById(R.id.service_checkmark);
        TextView userName = (TextView)view.findViewById(R.id.service_username);

        // The checkmark needs both an account and a key match. A missing checkmark is INVISIBLE,
        // which keeps its space, while a missing user name is GONE and takes none.
        if (account != null && account.getAccountKey().equals(yoyoId)) {
            if (checkbox.getVisibility() != View.VISIBLE) {
                checkbox.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (checkbox.getVisibility() != View.INVISIBLE) {
                checkbox.setVisibility(View.INVISIBLE);
            }
        }
        if (account != null) {
            if (userName.getVisibility() != View.VISIBLE) {
                userName.setVisibility(View.VISIBLE);
            }
            userName.setText(account.getScreenName());
        }
        else {
            if (userName.getVisibility() != View.GONE) {
                userName.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // Positions at or beyond getCount are ignored.
        if (position < getCount()) {
            ReadLaterItem feed = (ReadLaterItem) getItem(position);
            Account account = activity.flipboardService.getAccountByService(feed.accountId);
            if (account != null) {
                Intent intent = new Intent(activity, ReadLaterSignOutActivity.class);
                intent.putExtra("account_name", feed.title);
                intent.putExtra("account_username", account.getScreenName());
                intent.putExtra("account_id", feed.accountId);
                // Request code 2 marks the sign-out screen and 1 the login screen, so the
                // activity's result can tell them apart.
                activity.startActivityForResult(intent, 2);
            } else if (feed.accountId != null) {
                Intent intent = new Intent(activity, ServiceLoginActivity.class);
                intent.putExtra("service", feed.accountId);
                intent.putExtra("viewSectionAfterSuccess", false);
                // The service id is stored on the activity before the login screen starts.
                activity.pendingUrl = feed.accountId;
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
