/*
 * Writes BikePageSettingsEntity objects into the store for ObjectBox. Model ids for the five data
 * fields are cached once from BikePageSettingsEntity_, and put passes every value in a single
 * native call. The nested Factory is what the entity info hands to the store to build this cursor
 * for each transaction.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "BikePageSettingsEntity". Do not touch!
 */
public final class BikePageSettingsEntityCursor extends Cursor<BikePageSettingsEntity> {
  private static final BikePageSettingsEntity_.BikePageSettingsEntityIdGetter ID_GETTER = BikePageSettingsEntity_.__ID_GETTER;

  private static final int __ID_bike = BikePageSettingsEntity_.bike.id;
  private static final int __ID_page = BikePageSettingsEntity_.page.id;
  private static final int __ID_numberOfDataFields = BikePageSettingsEntity_.numberOfDataFields.id;
  private static final int __ID_layoutType = BikePageSettingsEntity_.layoutType.id;
  private static final int __ID_cardViewProfile = BikePageSettingsEntity_.cardViewProfile.id;

  public BikePageSettingsEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, BikePageSettingsEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(BikePageSettingsEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(BikePageSettingsEntity entity) {
    // Flag 3 both opens and completes the put in one call. The four string and byte slots are
    // empty pairs; bike, page and numberOfDataFields fill the three long slots; layoutType takes
    // the first int slot with two zero-id pads; cardViewProfile takes the float slot and the
    // double slot is padded. The returned id is written back to the entity.
    entity.id = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null, __ID_bike, entity.getBike(), __ID_page, entity.getPage(), __ID_numberOfDataFields, entity.getNumberOfDataFields(), __ID_layoutType, entity.getLayoutType(), 0, 0, 0, 0, __ID_cardViewProfile, entity.getCardViewProfile(), 0, 0.0d);
    return entity.id;
  }

  /**
   * Supplied to the store through BikePageSettingsEntity_.getCursorFactory.
   */
  static final class Factory implements CursorFactory<BikePageSettingsEntity> {
    @Override
    public Cursor<BikePageSettingsEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new BikePageSettingsEntityCursor(tx, cursor, boxStore);
    }
  }
}
