/*
 * Writes EventEntity objects into the store for ObjectBox. The model ids of the five data fields
 * are cached once from EventEntity_, and put sends the entity's fields to native code as id/value
 * pairs. The nested Factory lets the store create this cursor for each transaction.
 */
package com.belrivan.bico.objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "EventEntity". Do not touch!
 */
public final class EventEntityCursor extends Cursor<EventEntity> {
  /**
   * Shared getter that returns an entity's id without a store round trip.
   */
  private static final EventEntity_.EventEntityIdGetter ID_GETTER = EventEntity_.__ID_GETTER;

  private static final int __ID_activityId = EventEntity_.activityId.id;
  private static final int __ID_systemTime = EventEntity_.systemTime.id;
  private static final int __ID_event = EventEntity_.event.id;
  private static final int __ID_eventType = EventEntity_.eventType.id;
  private static final int __ID_timerTrigger = EventEntity_.timerTrigger.id;

  public EventEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, EventEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(EventEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(EventEntity entity) {
    // Flag 3 opens and completes the put in one call. The string and byte slots are empty;
    // activityId, systemTime and event fill the long slots; eventType, timerTrigger and a zero pad
    // fill the int slots; the float and double slots are zero pads. Fields are read directly
    // rather than through getters, and the returned id is stored back in entity.id.
    entity.id = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null, __ID_activityId, entity.activityId, __ID_systemTime, entity.systemTime, __ID_event, entity.event, __ID_eventType, entity.eventType, __ID_timerTrigger, entity.timerTrigger, 0, 0, 0, 0f, 0, 0.0d);
    return entity.id;
  }

  /**
   * Handed to the store through EventEntity_ so it can build a cursor per transaction.
   */
  static final class Factory implements CursorFactory<EventEntity> {
    @Override
    public Cursor<EventEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new EventEntityCursor(tx, cursor, boxStore);
    }
  }
}
