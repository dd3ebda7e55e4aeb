/*
 * Static model description of BikeDataFieldEntity for ObjectBox. It fixes the entity id, names,
 * class, cursor factory, id getter and one Property per stored field, and the getter methods
 * return those constants to the store. The cursor reads the Property ids from here and queries can
 * use the Properties as references. Static fields initialise top to bottom, so __INSTANCE must be
 * created before the Properties that take it as their owner.
 */
package com.belrivan.bico.objects;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BikeDataFieldEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BikeDataFieldEntity_ implements EntityInfo<BikeDataFieldEntity> {

  public static final String __DB_NAME = "BikeDataFieldEntity";

  /**
   * Entity id in the stored model; changing it makes the store treat this as a different entity
   * type.
   */
  public static final int __ENTITY_ID = 14;

  public static final String __ENTITY_NAME = "BikeDataFieldEntity";

  public static final Class<BikeDataFieldEntity> __ENTITY_CLASS = BikeDataFieldEntity.class;

  public static final CursorFactory<BikeDataFieldEntity> __CURSOR_FACTORY = new BikeDataFieldEntityCursor.Factory();

  @Internal
  static final BikeDataFieldEntityIdGetter __ID_GETTER = new BikeDataFieldEntityIdGetter();

  /**
   * Declared above the Properties because each one is built with __INSTANCE; moved below them,
   * they would receive null during class initialisation.
   */
  public static final BikeDataFieldEntity_ __INSTANCE = new BikeDataFieldEntity_();

  /**
   * Arguments are ordinal, model id, type, name, an id flag set to true and the database name, so
   * this Property is the primary key.
   */
  public static final Property<BikeDataFieldEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<BikeDataFieldEntity> bike = new Property<>(__INSTANCE, 1, 2, int.class, "bike");

  public static final Property<BikeDataFieldEntity> page = new Property<>(__INSTANCE, 2, 3, int.class, "page");

  public static final Property<BikeDataFieldEntity> dataField = new Property<>(__INSTANCE, 3, 4, int.class, "dataField");

  public static final Property<BikeDataFieldEntity> dataFieldValue = new Property<>(__INSTANCE, 4, 5, int.class, "dataFieldValue");

  public static final Property<BikeDataFieldEntity> textSize = new Property<>(__INSTANCE, 5, 6, int.class, "textSize");

  /**
   * Ordinal 6 but model id 8, while transparency is ordinal 7 with model id 7. The cursor writes
   * by model id, so these numbers must stay with their fields even though they look swapped.
   */
  public static final Property<BikeDataFieldEntity> titleTextSize = new Property<>(__INSTANCE, 6, 8, int.class, "titleTextSize");

  public static final Property<BikeDataFieldEntity> transparency = new Property<>(__INSTANCE, 7, 7, int.class, "transparency");

  /**
   * Listed in ordinal order 0 to 7; the array is returned as-is by getAllProperties.
   */
  @SuppressWarnings("unchecked")
  public static final Property<BikeDataFieldEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      bike,
      page,
      dataField,
      dataFieldValue,
      textSize,
      titleTextSize,
      transparency
  };

  /**
   * Same object as id, returned by getIdProperty.
   */
  public static final Property<BikeDataFieldEntity> __ID_PROPERTY = id;

  @Override
  public Class<BikeDataFieldEntity> getEntityClass() {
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
  public Property<BikeDataFieldEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<BikeDataFieldEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public IdGetter<BikeDataFieldEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<BikeDataFieldEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the public id field directly with no getter call; the cursor uses it through ID_GETTER.
   */
  @Internal
  static final class BikeDataFieldEntityIdGetter implements IdGetter<BikeDataFieldEntity> {
    @Override
    public long getId(BikeDataFieldEntity object) {
      return object.id;
    }
  }
}
