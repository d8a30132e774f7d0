/*
 * Key function that turns a Section into its active id; FeedUpdateTask uses it to join cover
 * sections into the coverSections parameter.
 */
package flipboard.service;

import flipboard.util.KeyMapper;

final class ItemKeyMapper implements KeyMapper {
  final FeedUpdateTask task;

  ItemKeyMapper(FeedUpdateTask task) {
    this.task = task;
  }

  @Override
  public final String key(Object object) {
    return ((Section) object).getActiveId();
  }
}
