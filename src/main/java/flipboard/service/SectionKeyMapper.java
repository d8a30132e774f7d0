/*
 * Key function that turns a queued SectionRequest into its section's active id; FeedUpdateTask
 * joins these into the "sections" query parameter.
 */
package flipboard.service;

import flipboard.util.KeyMapper;

final class SectionKeyMapper implements KeyMapper {
  final FeedUpdateTask task;

  SectionKeyMapper(FeedUpdateTask task) {
    this.task = task;
  }

  @Override
  public final String key(Object object) {
    return ((SectionRequest) object).section.getActiveId();
  }
}
