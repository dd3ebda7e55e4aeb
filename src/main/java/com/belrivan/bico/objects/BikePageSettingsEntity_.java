/*
 * Static model description of BikePageSettingsEntity for ObjectBox: entity id, names, class,
 * cursor factory, id getter and one Property per field, returned to the store through the
 * interface getters. The cursor takes its property ids from these Properties, and queries can use
 * them as field references. __INSTANCE must stay above the Property fields because static
 * initialisers run in order and every Property is built with it.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BikePageSettingsEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BikePageSettingsEntity_ implements EntityInfo<BikePageSettingsEntity> {

  public static final String __DB_NAME = "BikePageSettingsEntity";

  /**
   * Entity id in the stored model; changing it breaks the link to rows already stored under 23.
   */
  public static final int __ENTITY_ID = 23;

  public static final String __ENTITY_NAME = "BikePageSettingsEntity";

  public static final Class<BikePageSettingsEntity> __ENTITY_CLASS = BikePageSettingsEntity.class;

  public static final CursorFactory<BikePageSettingsEntity> __CURSOR_FACTORY = new BikePageSettingsEntityCursor.Factory();

  @Internal
  static final BikePageSettingsEntityIdGetter __ID_GETTER = new BikePageSettingsEntityIdGetter();

  /**
   * Has to be created before the Properties below, which pass it as their owning entity.
   */
  public static final BikePageSettingsEntity_ __INSTANCE = new BikePageSettingsEntity_();

  /**
   * Ordinal 0, model id 1 and the id flag true, so this is the primary key.
   */
  public static final Property<BikePageSettingsEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<BikePageSettingsEntity> bike = new Property<>(__INSTANCE, 1, 2, int.class, "bike");

  public static final Property<BikePageSettingsEntity> page = new Property<>(__INSTANCE, 2, 3, int.class, "page");

  /**
   * Ordinal 3 but model id 5. layoutType is 4 and 6, and cardViewProfile is 5 and 4. The cursor
   * writes values under model ids, so each number must stay with its field, not with its position.
   */
  public static final Property<BikePageSettingsEntity> numberOfDataFields = new Property<>(__INSTANCE, 3, 5, int.class, "numberOfDataFields");

  public static final Property<BikePageSettingsEntity> layoutType = new Property<>(__INSTANCE, 4, 6, int.class, "layoutType");

  public static final Property<BikePageSettingsEntity> cardViewProfile = new Property<>(__INSTANCE, 5, 4, float.class, "cardViewProfile");

  /**
   * Listed by ordinal, 0 to 5, and returned unchanged by getAllProperties.
   */
  @SuppressWarnings("unchecked")
  public static final Property<BikePageSettingsEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      bike,
      page,
      numberOfDataFields,
      layoutType,
      cardViewProfile
  };

  /**
   * Same object as id, returned by getIdProperty.
   */
  public static final Property<BikePageSettingsEntity> __ID_PROPERTY = id;

  @Override
  public Class<BikePageSettingsEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Property<BikePageSettingsEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<BikePageSettingsEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public IdGetter<BikePageSettingsEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<BikePageSettingsEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns the public id field directly; BikePageSettingsEntityCursor uses it to report an
   * entity's id.
   */
  @Internal
  static final class BikePageSettingsEntityIdGetter implements IdGetter<BikePageSettingsEntity> {
    @Override
    public long getId(BikePageSettingsEntity object) {
      return object.id;
    }
  }
}
