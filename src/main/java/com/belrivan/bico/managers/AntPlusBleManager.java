/*
 * Combines an ANT+ manager and a BLE manager behind one front: calls from the app are routed to
 * one or both of them, and the sensor events they report come back through this class, which
 * implements both of their callback interfaces, and are forwarded to a single
 * AntPlusBleManagerCallback. Both lower managers are created lazily on first use and get this
 * instance as their callback. A volatile flag read from the stored preferences decides whether
 * speed and distance readings are passed on, and it is refreshed when an EventBus message names
 * that preference key.
 */
package com.belrivan.bico.managers;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.ant.AntPlusManager;
import com.belrivan.bico.ble.BleManager;
import com.belrivan.bico.interfaces.AntPlusBleManagerCallback;
import com.belrivan.bico.interfaces.AntPlusManagerCallback;
import com.belrivan.bico.interfaces.BleManagerCallback;
import com.belrivan.bico.objects.AntPlusBleDeviceObject;
import com.belrivan.bico.objects.BikeRadarData;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.PrefsUtilities;

import java.util.List;

import io.objectbox.Box;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"unchecked","UnusedReturnValue"})
public class AntPlusBleManager implements AntPlusManagerCallback,BleManagerCallback {

    // Must be set through setCallbacks before any lower manager reports, because every handler
    // below calls it directly.
    private AntPlusBleManagerCallback mAntPlusBleManagerCallback;

    // Written from the EventBus handler and read from the sensor callbacks, possibly on different
    // threads; volatile makes a new value visible to those reads.
    private volatile boolean mAlwaysUseGpsSpeedDistance = false;

    private AntPlusManager mAntPlusManager;
    private BleManager mBleManager;
    private Context mContext;
    // Cached preferences row; it is cleared on every EventBus message so that the next
    // getPreferencesEntity call reads it again from the store.
    protected PreferencesEntity mPreferencesEntity;

    // Registers for EventBus messages first, then loads the preferences to seed the speed/distance
    // flag; onDestroy must be called later to undo the registration.
    public AntPlusBleManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        mAlwaysUseGpsSpeedDistance = PrefsUtilities.getSpeedSensorGpsUse(getPreferencesEntity());
    }
    public void setCallbacks(AntPlusBleManagerCallback callback){
        mAntPlusBleManagerCallback = callback;
    }
    // Shuts down each lower manager that was created, detaches this instance as its callback and
    // drops the reference, then leaves the EventBus; nulling the fields means a later getter call
    // builds a new manager instead of reusing a destroyed one.
    public void onDestroy(){
        if (mAntPlusManager != null) {
            mAntPlusManager.onDestroy();
            mAntPlusManager.setCallbacks(null);
            mAntPlusManager = null;
        }
        if (mBleManager != null) {
            mBleManager.onDestroy();
            mBleManager.setCallbacks(null);
            mBleManager = null;
        }
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    // Both calls go through the getters, so the managers are created here if they do not exist
    // yet; the value 9 is passed to the ANT+ manager as it stands.
    public void connectAntPlusBleSensors(){
        getBleManager().connectBleSensors();
        getAntPlusManager().connectAntSensors(9);
    }
    public void disconnectAntPlusBleSensors(){
        getBleManager().disconnectBleSensors();
        getAntPlusManager().disconnectAntSensors(9);
    }
    // Routes by sensor type: 1 goes to BLE with the whole object, and 0 goes to ANT+ with the
    // service id parsed as an int, so a non-numeric id throws NumberFormatException; any other
    // type is ignored.
    public void connectAntPlusBleSensor(AntPlusBleDeviceObject sensor){
        if (sensor.getSensorType() == 1) {
            getBleManager().connectBleSensor(sensor);
        }
        if (sensor.getSensorType() == 0) {
            getAntPlusManager().connectAntSensor(Integer.parseInt(sensor.getServiceId()));
        }
    }
    // Mirrors connectAntPlusBleSensor, with the same type routing and the same parsing of the
    // service id.
    public void disconnectAntPlusBleSensor(AntPlusBleDeviceObject sensor){
        if (sensor.getSensorType() == 1) {
            getBleManager().disconnectBleSensor(sensor);
        }
        if (sensor.getSensorType() == 0) {
            getAntPlusManager().disconnectAntSensor(Integer.parseInt(sensor.getServiceId()));
        }
    }

    public void connectAntSensors(int type){
        getAntPlusManager().connectAntSensors(type);
    }
    public void disconnectAntSensors(int type){
        getAntPlusManager().disconnectAntSensors(type);
    }

    public void calibratePower(){
        getAntPlusManager().calibratePower();
    }
    public void requestPowerDeviceParameters(){
        getAntPlusManager().requestPowerDeviceParameters();
    }
    public void requestSetPowerDeviceParameters(int crankLengthSetting,int crankLength){
        getAntPlusManager().requestSetPowerDeviceParameters(crankLengthSetting,crankLength);
    }

    // Lazily builds the ANT+ manager with the stored context and wires this instance as its
    // callback, which is how its readings reach the handlers below.
    public AntPlusManager getAntPlusManager(){
        if (mAntPlusManager == null) {
            mAntPlusManager = new AntPlusManager(mContext);
            mAntPlusManager.setCallbacks(this);
        }
        return mAntPlusManager;
    }
    // Same lazy creation and callback wiring as getAntPlusManager, for the BLE side.
    public BleManager getBleManager(){
        if (mBleManager == null) {
            mBleManager = new BleManager(mContext);
            mBleManager.setCallbacks(this);
        }
        return mBleManager;
    }

    // Each NaN reset is passed straight to the app callback, whichever transport raised it.
    @Override
    public void setHeartRateNaN() {
        mAntPlusBleManagerCallback.setHeartRateNaN();
    }
    @Override
    public void setCadenceNaN() {
        mAntPlusBleManagerCallback.setCadenceNaN();
    }
    @Override
    public void setSpeedNaN() {
        mAntPlusBleManagerCallback.setSpeedNaN();
    }
    @Override
    public void setPowerNaN() {
        mAntPlusBleManagerCallback.setPowerNaN();
    }
    @Override
    public void setTemperatureNaN() {
        mAntPlusBleManagerCallback.setTemperatureNaN();
    }
    @Override
    public void setBikeRadarNaN() {
        mAntPlusBleManagerCallback.setBikeRadarNaN();
    }

    @Override
    public void heartRateHandler(int bpm,long eventTime) {
        mAntPlusBleManagerCallback.heartRateHandler(bpm,eventTime);
    }
    @Override
    public void speedHandler(double speedMs) {
        // While the preference flag is set, sensor speed is dropped here and not forwarded; for
        // example, with the flag true a 5.0 m/s reading from either transport never reaches the
        // app callback.
        if (!mAlwaysUseGpsSpeedDistance) {
            mAntPlusBleManagerCallback.speedHandler(speedMs);
        }
    }
    @Override
    public void cadenceHandler(int rpm,long eventTime) {
        mAntPlusBleManagerCallback.cadenceHandler(rpm,eventTime);
    }
    @Override
    public void powerHandler(double power,long eventTime,long instantaneousCadence) {
        mAntPlusBleManagerCallback.powerHandler(power,eventTime,instantaneousCadence);
    }
    @Override
    public void leftRightBalanceHandler(double percentage,long eventTime,long instantaneousCadence) {
        mAntPlusBleManagerCallback.leftRightBalanceHandler(percentage,eventTime,instantaneousCadence);
    }
    @Override
    public void pedalSmoothnessHandler(double leftCombinedPedalSmoothness,double rightCombinedPedalSmoothness,double combinedPedalSmoothness,long eventTime,long instantaneousCadence) {
        mAntPlusBleManagerCallback.pedalSmoothnessHandler(leftCombinedPedalSmoothness,rightCombinedPedalSmoothness,combinedPedalSmoothness,eventTime,instantaneousCadence);
    }
    @Override
    public void torqueEffectivenessHandler(double leftTorqueEffectiveness,double rightTorqueEffectiveness,long eventTime,long instantaneousCadence) {
        mAntPlusBleManagerCallback.torqueEffectivenessHandler(leftTorqueEffectiveness,rightTorqueEffectiveness,eventTime,instantaneousCadence);
    }
    @Override
    public void distanceHandler(double distance) {
        // Held back by the same flag as speedHandler, so speed and distance are suppressed or
        // forwarded together.
        if (!mAlwaysUseGpsSpeedDistance) {
            mAntPlusBleManagerCallback.distanceHandler(distance);
        }
    }
    @Override
    public void temperatureHandler(double celsius) {
        mAntPlusBleManagerCallback.temperatureHandler(celsius);
    }
    @Override
    public void bikeRadarHandler(List<BikeRadarData> targets,int numberTargets,int maxThreatLevel,boolean nearSide,boolean farSide) {
        mAntPlusBleManagerCallback.bikeRadarHandler(targets,numberTargets,maxThreatLevel,nearSide,farSide);
    }

    @Override
    public void showMessage(String message) {
        mAntPlusBleManagerCallback.showMessage(message);
    }
    @Override
    public void showDialog(int dialog) {
        mAntPlusBleManagerCallback.showDialog(dialog);
    }
    @Override
    public void showPowerDeviceParameters(AntPlusBikePowerPcc.CrankParameters crankParameters) {
        mAntPlusBleManagerCallback.showPowerDeviceParameters(crankParameters);
    }

    // Applies the same status to both transports, so a heart rate sensor is enabled or disabled
    // whether it is ANT+ or BLE.
    public void setHeartRateSensorStatus(boolean status){
        getAntPlusManager().setHeartRateSensorStatus(status);
        getBleManager().setHeartRateSensorStatus(status);
    }
    public void setPowerMeterStatus(boolean status){
        getAntPlusManager().setPowerMeterStatus(status);
        getBleManager().setPowerMeterStatus(status);
    }
    public void setPowerMeterSpeedDistanceEventsStatus(boolean status){
        getAntPlusManager().setPowerMeterSpeedDistanceEventsStatus(status);
        getBleManager().setPowerMeterSpeedDistanceEventsStatus(status);
    }
    public void setSpeedSensorStatus(boolean status){
        getAntPlusManager().setSpeedSensorStatus(status);
        getBleManager().setSpeedSensorStatus(status);
    }
    public void setCadenceSensorStatus(boolean status){
        getAntPlusManager().setCadenceSensorStatus(status);
        getBleManager().setCadenceSensorStatus(status);
    }
    // Temperature is handled only on the ANT+ side and the bike radar only on BLE, so these two
    // setters touch a single manager.
    public void setTemperatureSensorStatus(boolean status){
        getAntPlusManager().setTemperatureSensorStatus(status);
    }
    public void setBikeRadarStatus(boolean status){
        getBleManager().setBikeRadarStatus(status);
    }

    // getAntPlusManager is always called, and getBleManager only when the ANT+ side reports
    // inactive, because || short-circuits; either way a status query can create a manager that was
    // not built yet.
    public boolean isHeartRateSensorActive(){
        return (getAntPlusManager().isHeartRateSensorActive() || getBleManager().isHeartRateSensorActive());
    }
    public boolean isSpeedSensorActive(){
        return (getAntPlusManager().isSpeedSensorActive() || getBleManager().isSpeedSensorActive());
    }
    public boolean isCadenceSensorActive(){
        return (getAntPlusManager().isCadenceSensorActive() || getBleManager().isCadenceSensorActive());
    }
    public boolean isPowerMeterActive(){
        return (getAntPlusManager().isPowerMeterActive() || getBleManager().isPowerMeterActive());
    }
    public boolean isPowerMeterSpeedDistanceEventsActive(){
        return (getAntPlusManager().isPowerMeterSpeedDistanceEventsActive() || getBleManager().isPowerMeterSpeedDistanceEventsActive());
    }
    public boolean isTemperatureSensorActive(){
        return getAntPlusManager().isTemperatureSensorActive();
    }
    public boolean isBikeRadarActive(){
        return getBleManager().isBikeRadarActive();
    }

    // Reads the first PreferencesEntity from the ObjectBox store once and caches it; findFirst
    // returns null on an empty box, in which case nothing is cached and the next call queries
    // again.
    protected PreferencesEntity getPreferencesEntity(){
        if (mPreferencesEntity == null) {
            Box<PreferencesEntity> preferencesBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(PreferencesEntity.class);
            mPreferencesEntity = preferencesBox.query().build().findFirst();
        }
        return mPreferencesEntity;
    }

    // POSTING runs this on the thread that posted the message. The cache is cleared for every
    // message, but the flag is re-read only when the message names the GPS speed key, so other
    // preference changes just force a fresh load later.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent message) {
        mPreferencesEntity = null;
        if (PrefsUtilities.keyIsSpeedSensorGpsUse(message.message)) {
            mAlwaysUseGpsSpeedDistance = PrefsUtilities.getSpeedSensorGpsUse(getPreferencesEntity());
        }
    }
}
