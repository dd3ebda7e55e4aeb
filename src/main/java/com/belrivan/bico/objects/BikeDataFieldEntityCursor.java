/*
 * Writes BikeDataFieldEntity objects into the store for ObjectBox. The static ints cache each
 * property's model id from BikeDataFieldEntity_ once, and put hands the seven int fields to native
 * code as id/value pairs. The Factory is what BikeDataFieldEntity_ exposes so the store can create
 * this cursor for a transaction.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "BikeDataFieldEntity". Do not touch!
 */
public final class BikeDataFieldEntityCursor extends Cursor<BikeDataFieldEntity> {
  private static final BikeDataFieldEntity_.BikeDataFieldEntityIdGetter ID_GETTER = BikeDataFieldEntity_.__ID_GETTER;

  /**
   * Model ids, not ordinals: titleTextSize resolves to 8 and transparency to 7, matching the
   * Property declarations.
   */
  private static final int __ID_bike = BikeDataFieldEntity_.bike.id;
  private static final int __ID_page = BikeDataFieldEntity_.page.id;
  private static final int __ID_dataField = BikeDataFieldEntity_.dataField.id;
  private static final int __ID_dataFieldValue = BikeDataFieldEntity_.dataFieldValue.id;
  private static final int __ID_textSize = BikeDataFieldEntity_.textSize.id;
  private static final int __ID_titleTextSize = BikeDataFieldEntity_.titleTextSize.id;
  private static final int __ID_transparency = BikeDataFieldEntity_.transparency.id;

  public BikeDataFieldEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, BikeDataFieldEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(BikeDataFieldEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(BikeDataFieldEntity entity) {
    // This call form carries four id/value pairs, so seven ints need two calls. Flag 1 opens the
    // put with key 0, and its return value is ignored because the row is not finished yet.
    collect004000(cursor, 0, 1, __ID_bike, entity.getBike(), __ID_page, entity.getPage(), __ID_dataField, entity.getDataField(), __ID_dataFieldValue, entity.getDataFieldValue());
    // Flag 2 finishes the put under entity.id, a zero id padding the unused fourth slot. The
    // returned id, new when entity.id was 0, is written back into the entity.
    entity.id = collect004000(cursor, entity.id, 2, __ID_textSize, entity.getTextSize(), __ID_titleTextSize, entity.getTitleTextSize(), __ID_transparency, entity.getTransparency(), 0, 0);
    return entity.id;
  }

  /**
   * Returned by BikeDataFieldEntity_.getCursorFactory, so the store can build one cursor per
   * transaction and native cursor handle.
   */
  static final class Factory implements CursorFactory<BikeDataFieldEntity> {
    @Override
    public Cursor<BikeDataFieldEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new BikeDataFieldEntityCursor(tx, cursor, boxStore);
    }
  }
}
