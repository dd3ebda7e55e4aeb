/*
 * A serializable record of one discovered sensor device, holding its type code, address, name,
 * service id, connection flag and signal strength. It can be built from values or restored from a
 * Parcel through CREATOR. writeToParcel and readFromParcel must handle the six fields in the same
 * order, because a Parcel has no field names and is read back strictly in sequence.
 */
package com.belrivan.bico.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AntPlusBleDeviceObject implements Parcelable {
    /**
     * Two byte codes, 0 and 1, of the same type as sensorType; nothing here checks that sensorType
     * holds one of them.
     */
    public  static final byte ANT_PLUS_DEVICE = 0x0;
    public  static final byte BLE_DEVICE = 0x1;


    private byte sensorType;
    private String address;
    private String name;
    private String serviceId;
    private boolean connected;
    private int rssi;

    public AntPlusBleDeviceObject(byte sensorType, String address, String name, String serviceId, boolean connected, int rssi) {
        this.sensorType = sensorType;
        this.address = address;
        this.name = name;
        this.serviceId = serviceId;
        this.connected = connected;
        this.rssi = rssi;
    }

    /**
     * Used only by CREATOR; it fills every field from the Parcel, so the Parcel must have been
     * written by writeToParcel.
     */
    private AntPlusBleDeviceObject(Parcel in) {
        readFromParcel(in);
    }

    public byte getSensorType() {
        return sensorType;
    }

    public void setSensorType(byte sensorType) {
        this.sensorType = sensorType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Raw Creator that the Android framework finds by this exact field name when it unparcels the
     * object; renaming the field breaks unmarshalling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AntPlusBleDeviceObject createFromParcel(Parcel in) {
            return new AntPlusBleDeviceObject(in);
        }

        @Override
        public AntPlusBleDeviceObject[] newArray(int size) {
            return new AntPlusBleDeviceObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(sensorType);
        parcel.writeString(address);
        parcel.writeString(name);
        parcel.writeString(serviceId);
        // Parcel writes the boolean as one byte, 1 or 0; readFromParcel turns any nonzero byte
        // back into true.
        parcel.writeByte((byte) (connected ? 1 : 0));
        parcel.writeInt(rssi);
    }

    /**
     * Reads in exactly the order writeToParcel writes: byte, three strings, byte, int. Reordering
     * either method alone shifts every later field, for example reading name into address.
     */
    public void readFromParcel(Parcel in) {
        sensorType = in.readByte();
        address = in.readString();
        name = in.readString();
        serviceId = in.readString();
        connected = in.readByte() != 0;
        rssi = in.readInt();
    }
}
