/*
 * Describes the Athlete entity to ObjectBox: its names, its id getter, its cursor factory, one
 * Property per stored field and three to-many relations. AthleteCursor reads the property ids from
 * here, and the EntityInfo getters return these same static objects. The static fields depend on
 * one another, so their declaration order matters.
 */
package com.belrivan.bico.integration.strava.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * ObjectBox generated properties info for the {@link Athlete} entity.
 */
public final class Athlete_ implements EntityInfo<Athlete> {
  public static final int __ENTITY_ID = 4;
  public static final String __ENTITY_NAME = "Athlete";
  public static final Class<Athlete> __ENTITY_CLASS = Athlete.class;
  public static final String __DB_NAME = "Athlete";
  /**
   * __INSTANCE is declared before the properties and relations because their constructors take
   * __INSTANCE. Java runs static initializers in order, so declaring it later would hand them
   * null.
   */
  public static final CursorFactory<Athlete> __CURSOR_FACTORY = new AthleteCursor.Factory();
  static final AthleteIdGetter __ID_GETTER = new AthleteIdGetter();
  public static final Athlete_ __INSTANCE = new Athlete_();

  /**
   * In each Property, the first number is its position in __ALL_PROPERTIES and the second is the
   * property id that AthleteCursor caches. Ids do not follow field order; for example, country is
   * at position 9 but has id 26. Only the id property also passes true and a database name, which
   * marks it as the entity's id.
   */
  public static final Property<Athlete> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<Athlete> strava_id = new Property<>(__INSTANCE, 1, 28, long.class, "strava_id");
  public static final Property<Athlete> resource_state = new Property<>(__INSTANCE, 2, 3, String.class, "resource_state");
  public static final Property<Athlete> firstname = new Property<>(__INSTANCE, 3, 4, String.class, "firstname");
  public static final Property<Athlete> lastname = new Property<>(__INSTANCE, 4, 5, String.class, "lastname");
  public static final Property<Athlete> profile_medium = new Property<>(__INSTANCE, 5, 6, String.class, "profile_medium");
  public static final Property<Athlete> profile = new Property<>(__INSTANCE, 6, 7, String.class, "profile");
  public static final Property<Athlete> city = new Property<>(__INSTANCE, 7, 8, String.class, "city");
  public static final Property<Athlete> state = new Property<>(__INSTANCE, 8, 9, String.class, "state");
  public static final Property<Athlete> country = new Property<>(__INSTANCE, 9, 26, String.class, "country");
  public static final Property<Athlete> sex = new Property<>(__INSTANCE, 10, 10, String.class, "sex");
  public static final Property<Athlete> friend = new Property<>(__INSTANCE, 11, 11, String.class, "friend");
  public static final Property<Athlete> follower = new Property<>(__INSTANCE, 12, 12, String.class, "follower");
  public static final Property<Athlete> premium = new Property<>(__INSTANCE, 13, 13, boolean.class, "premium");
  public static final Property<Athlete> summit = new Property<>(__INSTANCE, 14, 27, boolean.class, "summit");
  public static final Property<Athlete> created_at = new Property<>(__INSTANCE, 15, 14, String.class, "created_at");
  public static final Property<Athlete> updated_at = new Property<>(__INSTANCE, 16, 15, String.class, "updated_at");
  public static final Property<Athlete> follower_count = new Property<>(__INSTANCE, 17, 16, int.class, "follower_count");
  public static final Property<Athlete> friend_count = new Property<>(__INSTANCE, 18, 17, int.class, "friend_count");
  public static final Property<Athlete> mutual_friend_count = new Property<>(__INSTANCE, 19, 18, int.class, "mutual_friend_count");
  public static final Property<Athlete> measurement_preference = new Property<>(__INSTANCE, 20, 19, String.class, "measurement_preference");
  public static final Property<Athlete> ftp = new Property<>(__INSTANCE, 21, 25, float.class, "ftp");
  public static final Property<Athlete> weight = new Property<>(__INSTANCE, 22, 29, float.class, "weight");

  /**
   * The list runs in position order, from 0 for id to 22 for weight, matching each Property's
   * first number.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Athlete>[] __ALL_PROPERTIES = new Property[]{
      id,
      strava_id,
      resource_state,
      firstname,
      lastname,
      profile_medium,
      profile,
      city,
      state,
      country,
      sex,
      friend,
      follower,
      premium,
      summit,
      created_at,
      updated_at,
      follower_count,
      friend_count,
      mutual_friend_count,
      measurement_preference,
      ftp,
      weight
  };

  public static final Property<Athlete> __ID_PROPERTY = id;

  /**
   * Shoes is a to-many from Athlete to Gear, read through entity.shoesRelation, with no getter on
   * the Gear side.
   */
  public static final RelationInfo<Athlete, Gear> shoesRelation = new RelationInfo<Athlete, Gear>(
          Athlete_.__INSTANCE,
          Gear_.__INSTANCE,
          new ToManyGetter<Athlete>() {
            @Override
            public List<Gear> getToMany(Athlete entity) {
              return entity.shoesRelation;
            }
          },
          9);

  /**
   * Clubs also has a Club-side getter, so Club.getAthleteRelation lists a club's athletes, and
   * ClubCursor saves that side.
   */
  public static final RelationInfo<Athlete, Club> clubsRelation = new RelationInfo<Athlete, Club>(
          Athlete_.__INSTANCE,
          Club_.__INSTANCE,
          new ToManyGetter<Athlete>() {
            @Override
            public List<Club> getToMany(Athlete entity) {
              return entity.clubsRelation;
            }
          },
          new ToManyGetter<Club>() {
            @Override
            public List<Athlete> getToMany(Club entity) {
              return entity.getAthleteRelation();
            }
          },
          3);

  /**
   * Unlike shoes, the bikes list is backed by each Gear's to-one athleteRelationId. It holds the
   * Gear whose to-one points at this athlete, so a bike belongs to at most one athlete.
   */
  public static final RelationInfo<Athlete, Gear> bikesRelation = new RelationInfo<Athlete, Gear>(
          Athlete_.__INSTANCE,
          Gear_.__INSTANCE,
          new ToManyGetter<Athlete>() {
            @Override
            public List<Gear> getToMany(Athlete entity) {
              return entity.bikesRelation;
            }
          },
          Gear_.athleteRelationId,
          new ToOneGetter<Gear>() {
            @Override
            public ToOne<Athlete> getToOne(Gear entity) {
              return entity.getAthleteRelation();
            }
          });

  @SuppressWarnings("unchecked")
  @Override
  public Property<Athlete>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Athlete> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Athlete> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Athlete> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Athlete> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    // Returns the literal 4 rather than __ENTITY_ID, so the two values must be kept equal.
    return 4;
  }

  /**
   * Reads the id straight from the entity; AthleteCursor uses it through ID_GETTER.
   */
  static final class AthleteIdGetter implements IdGetter<Athlete> {
    @Override
    public long getId(Athlete entity) {
      return entity.getId();
    }
  }
}
