/*
 * Lists scanned ANT+ and BLE sensors in a RecyclerView. It shows each sensor's name, address, type
 * label, connection icon and signal-strength icon, and forwards connect and disconnect taps to a
 * callback. Callers fill the list through addScanResult or addAll and update signal strength
 * through setRssi; only some of these methods notify the view. The view holder binds from the
 * adapter's list and reads resources through the adapter's stored Context. Type labels come from
 * two lookups: UUID strings for BLE devices and integer codes for ANT+ devices.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivan.bico.R;
import com.belrivan.bico.interfaces.AntPlusBleDeviceListAdapterCallback;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;

import java.util.ArrayList;
import java.util.List;

public class AntPlusBleDeviceListAdapter extends RecyclerView.Adapter<AntPlusBleDeviceListAdapter.AntPlusBleDevicesViewHolder> {
    private List<AntPlusBleDeviceObject> mDevices;
    private AntPlusBleDeviceListAdapterCallback mCallback;
    /**
     * The Context used for every string and drawable lookup during binding.
     */
    private Context mContext;

    public AntPlusBleDeviceListAdapter(Context context, AntPlusBleDeviceListAdapterCallback callback) {
        mCallback = callback;
        mContext = context;
        mDevices = new ArrayList<>();
    }

    /**
     * Skips a device the list already contains, judged by the device object's equals. It also does
     * not notify the view, so a new row appears only after a later setRssi, clear, addAll or other
     * notify call.
     */
    public void addScanResult(AntPlusBleDeviceObject result) {
        if (!mDevices.contains(result)) {
            mDevices.add(result);
        }
    }

    /**
     * Updates only the first device whose address matches ignoring case, then rebinds every row.
     * When no address matches, nothing changes and nothing is redrawn.
     */
    public void setRssi(String address, int rssi) {
        for (AntPlusBleDeviceObject device : mDevices) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                device.setRssi(rssi);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike addScanResult, this does no duplicate check, so adding a device already in the list
     * gives it a second row.
     */
    public void addAll(List<AntPlusBleDeviceObject> devices) {
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public AntPlusBleDevicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutIdForListItem = R.layout.ant_ble_device_list_item;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new AntPlusBleDeviceListAdapter.AntPlusBleDevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AntPlusBleDeviceListAdapter.AntPlusBleDevicesViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public class AntPlusBleDevicesViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mTvSensorType, mTvDeviceName, mTvDeviceAddress, mTvDeviceType;
        public Button mBtConnect, mBtDisconnect;
        public ImageView mIvSensorTypeIcon, mIvConnected, mIvRssi;
        /**
         * Set on each bind. The connect and disconnect buttons pass this object to the callback at
         * tap time.
         */
        private AntPlusBleDeviceObject mDevice;

        public AntPlusBleDevicesViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTvSensorType = mView.findViewById(R.id.tvSensorType);
            mTvDeviceName = mView.findViewById(R.id.tvDeviceName);
            mTvDeviceAddress = mView.findViewById(R.id.tvDeviceAddress);
            mTvDeviceType = mView.findViewById(R.id.tvDeviceType);
            mBtConnect = mView.findViewById(R.id.btConnectSensor);
            mBtConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onConnectClick(mDevice);
                }
            });
            mBtDisconnect = mView.findViewById(R.id.btDisconnectSensor);
            mBtDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onDisconnectClick(mDevice);
                }
            });
            mIvSensorTypeIcon = mView.findViewById(R.id.ivSensorTypeIcon);
            mIvConnected = mView.findViewById(R.id.ivConnectionStatus);
            mIvRssi = mView.findViewById(R.id.ivRssi);
        }

        /**
         * Other sensor types set neither the type labels nor the icon, so a recycled row keeps
         * what it showed before. Connection and signal icons are always refreshed.
         */
        private void bindView(int position) {
            mDevice = mDevices.get(position);
            mTvDeviceName.setText(mDevice.getName());
            mTvDeviceAddress.setText(mDevice.getAddress());
            // sensor type 1 is BLE, 0 is ANT+
            if (mDevice.getSensorType() == 1) {
                mTvSensorType.setText(mContext.getResources().getString(R.string.ble));
                mTvDeviceType.setText(getUuidSensorType(mDevice.getServiceId()));
                mIvSensorTypeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bluetooth_24px));
            } else if (mDevice.getSensorType() == 0) {
                mTvSensorType.setText(mContext.getResources().getString(R.string.ant));
                // ANT+ service IDs must be numeric strings, because parseInt throws
                // NumberFormatException on anything else.
                mTvDeviceType.setText(getDeviceType(Integer.parseInt(mDevice.getServiceId())));
                mIvSensorTypeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ant_icon));
            }
            if (mDevice.isConnected()) {
                mIvConnected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_link_black_24dp));
                mIvConnected.setVisibility(View.VISIBLE);
            } else {
                mIvConnected.setVisibility(View.INVISIBLE);
            }
            // Thresholds are strict, so each bucket's lower edge falls to the next icon down: -55
            // shows three bars, -67 shows two, -75 shows one, and -80 or lower shows none.
            if (mDevice.getRssi() > -40) {
                mIvRssi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_signal_cellular_4_bar_black_24dp));
            } else if (mDevice.getRssi() > -67) {
                mIvRssi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_signal_cellular_3_bar_black_24dp));
            } else if (mDevice.getRssi() > -70) {
                mIvRssi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_signal_cellular_2_bar_black_24dp));
            } else if (mDevice.getRssi() > -80) {
                mIvRssi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_signal_cellular_1_bar_black_24dp));
            } else if (mDevice.getRssi() <= -80) {
                mIvRssi.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_signal_cellular_0_bar_black_24dp));
            }
            // Integer.MIN_VALUE marks a missing reading. It first falls into the lowest bucket
            // above, and then the icon is hidden here.
            if (mDevice.getRssi() == Integer.MIN_VALUE) {
                mIvRssi.setVisibility(View.INVISIBLE);
            } else {
                mIvRssi.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Matches the full UUID string exactly and case-sensitively, so the same UUID in upper
         * case returns the unknown label.
         */
        private String getUuidSensorType(String uuid) {
            String unknownString = mContext.getString(R.string.ble_uuid_unknown_sensor_type);
            if (uuid.equals("0000180d-0000-1000-8000-00805f9b34fb")) {
                return mContext.getString(R.string.ble_uuid_heart_rate_sensor_type);
            } else if (uuid.equals("00001816-0000-1000-8000-00805f9b34fb")) {
                return mContext.getString(R.string.ble_uuid_csc_sensor_type);
            } else if (uuid.equals("00001818-0000-1000-8000-00805f9b34fb")) {
                return mContext.getString(R.string.ble_uuid_power_sensor_type);
            } else if (uuid.equals("6a4e3200-667b-11e3-949a-0800200c9a66")) {
                return mContext.getString(R.string.ble_uuid_bike_radar_sensor_type);
            } else {
                return unknownString;
            }
        }

        /**
         * Each listed integer code returns its own label string, and any other code returns the
         * same unknown label used for BLE.
         */
        public String getDeviceType(int deviceType) {
            String unknownString = mContext.getString(R.string.ble_uuid_unknown_sensor_type);
            if (deviceType == 0) {
                return mContext.getString(R.string.ble_uuid_heart_rate_sensor_type);
            } else if (deviceType == 4) {
                return mContext.getString(R.string.ant_cadence_sensor_type);
            } else if (deviceType == 3) {
                return mContext.getString(R.string.ant_speed_sensor_type);
            } else if (deviceType == 5) {
                return mContext.getString(R.string.ant_spdcad_sensor_type);
            } else if (deviceType == 2) {
                return mContext.getString(R.string.ble_uuid_power_sensor_type);
            } else if (deviceType == 6) {
                return mContext.getString(R.string.temperature_sensor_type);
            } else {
                return unknownString;
            }
        }
    }
}
