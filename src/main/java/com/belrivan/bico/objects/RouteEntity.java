package com.belrivan.bico.objects;

/**
 * One route within the stored geo points: the rows startRow to endRow (both inclusive) of the
 * GeoPointEntity list that share routeId, drawn in lineColor.
 */
public class RouteEntity {

    long id;

    long routeId;
    String lineColor;
    int startRow;
    int endRow;

    RouteEntity() {
    }

    /**
     * endRow is set once the last row of the route is known.
     */
    public RouteEntity(long routeId, int startRow, String lineColor) {
        this.routeId = routeId;
        this.startRow = startRow;
        this.lineColor = lineColor;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getLineColor() {
        return lineColor;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }
}
