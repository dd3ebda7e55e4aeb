/*
 * Holds a record with distance, action and name read from JSON, plus a Route. route is the object
 * Gson fills, and routeRelation is the ObjectBox to-one link. RouteDirectionCursor stores the
 * link, and the two fields are separate. Unlike in Activity, strava_id is kept out of JSON here,
 * so only code sets it.
 */
package com.belrivan.bico.integration.strava.entities.activity;

import com.google.gson.annotations.Expose;
import com.belrivan.bico.integration.strava.entities.Route;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

public class RouteDirection {

    /**
     * Filled in by RouteDirectionCursor on put.
     */
    transient BoxStore __boxStore;

    /**
     * Local key, assigned on put and kept out of JSON.
     */
    @Expose(serialize = false, deserialize = false)
    private long id;

    /**
     * Excluded in both directions, so JSON never fills it, though it is still stored.
     */
    @Expose(serialize = false, deserialize = false)
    private long strava_id;

    @Expose
    private float distance;

    @Expose
    private int action;

    @Expose
    private String name;

    /**
     * Gson fills this from JSON; the store saves the link only through routeRelation.
     */
    @Expose
    public Route route;

    /**
     * Its target id is what the cursor stores as the routeRelationId column.
     */
    @Expose(serialize = false, deserialize = false)
    public ToOne<Route> routeRelation = new ToOne<>(this, RouteDirection_.routeRelation);

    public RouteDirection() {}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStrava_id() {
        return strava_id;
    }

    public void setStrava_id(long strava_id) {
        this.strava_id = strava_id;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ToOne<Route> getRouteRelation() {
        return routeRelation;
    }

    public void setRouteRelation(ToOne<Route> routeRelation) {
        this.routeRelation = routeRelation;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }
}
