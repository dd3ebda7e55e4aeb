/*
 * Accumulates one lap's ride statistics from a stream of sensor readings and reports maxima and
 * averages for that lap. On each update, setTotalTimerTime should run first: it makes the timer
 * lap-relative and records the seconds since the previous update. The averaged setters for power,
 * heart rate, balance, smoothness and torque effectiveness then weight their sample by that delta,
 * or add the delta to a per-metric NaN time when the sample is NaN, and their getters divide the
 * weighted sum by the lap timer less that NaN time. Cadence is averaged per sample instead, and
 * normalized power is the fourth root of a per-sample mean. initLoadedActivity and the cumulative
 * setters restore running totals so that a saved lap can keep accumulating.
 */
package com.belrivan.bico.data;

import android.content.Context;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.constants.Constants;
import com.belrivan.bico.objects.LapEntity;
import com.belrivan.bico.objects.PreferencesEntity;
import com.belrivan.bico.utilities.PrefsUtilities;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * None of the methods clears the accumulators, so each instance carries one lap's running state
 * from construction onward.
 */
public class LapData {

	private int mLapNumber = 0;
	/**
	 * Holds -1 until setStartTime runs; setTotalElapsedTime subtracts it, so calling that first
	 * yields the absolute time plus one.
	 */
	private long mStartTime = -1;
	private long mTotalElapsedTime = 0;
	/**
	 * Absolute timer value at lap start, in milliseconds given the division by 1000 wherever timer
	 * values become seconds; subtracted to make mTotalTimerTime lap-relative.
	 */
	private long mStartTimerTime = 0;
	private long mTotalTimerTime = 0;
	/**
	 * Seconds between the two most recent setTotalTimerTime calls; every time-weighted setter
	 * multiplies its sample by this, so it is zero until the timer first advances.
	 */
	private double mDeltaTotalTimerTime = 0;
	private double mStartPositionLatitude = Double.NaN;
	private double mStartPositionLongitude = Double.NaN;
	private double mEndPositionLatitude = Double.NaN;
	private double mEndPositionLongitude = Double.NaN;
	private double mMaxSpeed = Double.NaN;
	private double mMaxPower = Double.NaN;
	private double mCumulativePower = 0;
	/**
	 * NaN times are kept in seconds while mTotalTimerTime is in milliseconds, which is why each
	 * average multiplies its NaN time by 1000 before subtracting.
	 */
	private double mPowerNanTime = 0;
	/**
	 * Sum of truncated normalized-power samples, with mNormalizedPowerCounter counting the samples
	 * taken after the thirty-second mark.
	 */
	private long mCumulativeNormalizedPower = 0;
	private long mNormalizedPowerCounter = 0;
	private int mFTP = 0;
	private double mCumulativeLeftRightBalance = 0;
	private double mLeftRightBalanceNanTime = 0;
	private double mCumulativeLeftPedalSmoothness = 0;
	private double mLeftPedalSmoothnessNanTime = 0;
	private double mCumulativeRightPedalSmoothness = 0;
	private double mRightPedalSmoothnessNanTime = 0;
	private double mCumulativeCombinedPedalSmoothness = 0;
	private double mCombinedPedalSmoothnessNanTime = 0;
	private double mCumulativeLeftTorqueEffectiveness = 0;
	private double mLeftTorqueEffectivenessNanTime = 0;
	private double mCumulativeRightTorqueEffectiveness = 0;
	private double mRightTorqueEffectivenessNanTime = 0;
	private double mDistance = 0;
	/**
	 * Distance reading at lap start; setDistance subtracts it to give the lap's own distance.
	 */
	private double mStartDistance = 0;
	private double mMaxHeartRate = Double.NaN;
	private double mCumulativeHeartRate = 0;
	private int mHeartRateCounter = 0;
	private double mHeartRateNanTime = 0;
	private double mAscent = 0;
	private double mDescent = 0;
	private double mMaxCadence = Double.NaN;
	private double mCumulativeCadence = 0;
	private long mCadenceCounter = 0;
	/**
	 * When true, zero, negative or NaN cadence samples still increment the cadence counter and so
	 * pull the average down.
	 */
	private boolean mCadenceAverageWithZeros = false;

	/**
	 * Reads the first PreferencesEntity from the application's ObjectBox store once; the
	 * cadence-zeros flag and FTP are fixed at construction, so later preference changes don't
	 * reach an existing instance.
	 */
	public LapData(Context context) {
		super();
		JepsterManager mApp = (JepsterManager) JepsterManager.getAppContext();
		BoxStore mBoxStore = mApp.getBoxStore();
		Box<PreferencesEntity> mBox = mBoxStore.boxFor(PreferencesEntity.class);
		PreferencesEntity mPrefs = mBox.query().build().findFirst();
		mCadenceAverageWithZeros = mPrefs.isCadenceAvgWithZeros();
		mFTP = PrefsUtilities.getFtp(mPrefs);
	}
	
	/**
	 * Copies a persisted lap's totals, maxima, NaN times and counters into this object so that
	 * further samples accumulate onto them. mStartDistance, mDeltaTotalTimerTime, mFTP and the
	 * cadence flag are not copied and keep their current values, so setDistance subtracts whatever
	 * start distance is held now.
	 */
	public void initLoadedActivity(LapEntity lapEntity) {
		this.mStartTime = lapEntity.getStartTime();
		this.mLapNumber = lapEntity.getLapNumber();
		this.mTotalElapsedTime = lapEntity.getTotalElapsedTime();
		this.mStartTimerTime = lapEntity.getStartTimerTime();
		this.mTotalTimerTime = lapEntity.getTotalTimerTime();
		this.mStartPositionLatitude = lapEntity.getStartPositionLatitude();
		this.mStartPositionLongitude = lapEntity.getStartPositionLongitude();
		this.mEndPositionLatitude = lapEntity.getEndPositionLatitude();
		this.mEndPositionLongitude = lapEntity.getEndPositionLongitude();
		this.mDistance = lapEntity.getDistance();
		this.mMaxSpeed = lapEntity.getMaxSpeed();
		this.mMaxPower = lapEntity.getMaxPower();
		this.mCumulativePower = lapEntity.getCumulativePower();
		this.mPowerNanTime = lapEntity.getPowerNanTime();
		this.mCumulativeNormalizedPower = lapEntity.getCumulativeNormalizedPower();
		this.mNormalizedPowerCounter = lapEntity.getNormalizedPowerCounter();
		this.mCumulativeLeftRightBalance = lapEntity.getCumulativeLeftRightBalance();
		this.mLeftRightBalanceNanTime = lapEntity.getLeftRightBalanceNanTime();
		this.mCumulativeLeftPedalSmoothness = lapEntity.getCumulativeLeftPedalSmoothness();
		this.mLeftPedalSmoothnessNanTime = lapEntity.getLeftPedalSmoothnessNanTime();
		this.mCumulativeRightPedalSmoothness = lapEntity.getCumulativeRightPedalSmoothness();
		this.mRightPedalSmoothnessNanTime = lapEntity.getRightPedalSmoothnessNanTime();
		this.mCumulativeCombinedPedalSmoothness = lapEntity.getCumulativeCombinedPedalSmoothness();
		this.mCombinedPedalSmoothnessNanTime = lapEntity.getCombinedPedalSmoothnessNanTime();
		this.mCumulativeLeftTorqueEffectiveness = lapEntity.getCumulativeLeftTorqueEffectiveness();
		this.mLeftTorqueEffectivenessNanTime = lapEntity.getLeftTorqueEffectivenessNanTime();
		this.mCumulativeRightTorqueEffectiveness = lapEntity.getCumulativeRightTorqueEffectiveness();
		this.mRightTorqueEffectivenessNanTime = lapEntity.getRightTorqueEffectivenessNanTime();
		this.mMaxHeartRate = lapEntity.getMaxHeartRate();
		this.mCumulativeHeartRate = lapEntity.getCumulativeHeartRate();
		this.mHeartRateCounter = lapEntity.getHeartRateCounter();
		this.mHeartRateNanTime = lapEntity.getHeartRateNanTime();
		this.mMaxCadence = lapEntity.getMaxCadence();
		this.mCumulativeCadence = lapEntity.getCumulativeCadence();
		this.mCadenceCounter = lapEntity.getCadenceCounter();
		this.mAscent = lapEntity.getAscent();
		this.mDescent = lapEntity.getDescent();
	}
	
	public void setLapNumber(int lapNumber) {
		mLapNumber = lapNumber;
	}

	public int getLapNumber() {
		return mLapNumber;
	}
	
	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public long getStartTime() {
		return mStartTime;
	}

	/**
	 * Stores elapsed time relative to mStartTime, so setStartTime must come first; a start of
	 * 1000000 and an argument of 1090000 store 90000.
	 */
	public void setTotalElapsedTime(long totalElapsedTime) {
		mTotalElapsedTime = totalElapsedTime - mStartTime;
	}

	public long getTotalElapsedTime() {
		return mTotalElapsedTime;
	}

	public void setStartTimerTime(long startTimerTime) {
		mStartTimerTime = startTimerTime;
	}

	public long getStartTimerTime() {
		return mStartTimerTime;
	}
	
	/**
	 * Example: with mStartTimerTime 10000 and a stored timer of 5000, an argument of 16000 gives a
	 * lap timer of 6000 and a delta of (6000 - 5000) / 1000 = 1.0 s. Repeating the same argument
	 * yields a delta of 0, so samples passed afterwards add nothing.
	 */
	public void setTotalTimerTime(long totalTimerTime) {
		mDeltaTotalTimerTime = ((totalTimerTime - mStartTimerTime) - mTotalTimerTime) / 1000.0;
		mTotalTimerTime = totalTimerTime - mStartTimerTime;
	}

	public long getTotalTimerTime() {
		return mTotalTimerTime;
	}

	public void setStartPositionLatitude(double startPositionLatitude) {
		mStartPositionLatitude = startPositionLatitude;
	}

	public double getStartPositionLatitude() {
		return mStartPositionLatitude;
	}

	public void setStartPositionLongitude(double startPositionLongitude) {
		mStartPositionLongitude = startPositionLongitude;
	}

	public double getStartPositionLongitude() {
		return mStartPositionLongitude;
	}

	public void setEndPositionLatitude(double endPositionLatitude) {
		mEndPositionLatitude = endPositionLatitude;
	}

	public double getEndPositionLatitude() {
		return mEndPositionLatitude;
	}

	public void setEndPositionLongitude(double endPositionLongitude) {
		mEndPositionLongitude = endPositionLongitude;
	}

	public double getEndPositionLongitude() {
		return mEndPositionLongitude;
	}

	/**
	 * Keeps the largest value seen. The NaN start lets the first reading in, and a later NaN
	 * argument never replaces a number because any comparison with NaN is false.
	 */
	public void setMaxSpeed(double maxSpeed) {
		if (mMaxSpeed < maxSpeed || Double.isNaN(mMaxSpeed))
			mMaxSpeed = maxSpeed;
	}

	public double getMaxSpeed() {
		return mMaxSpeed;
	}

	/**
	 * Distance per second of lap timer: 50 distance units over 10000 ms give 5.0. Returns NaN
	 * until the timer has moved.
	 */
	public double getAverageSpeed() {
		double averageSpeed = Double.NaN;
		if (mTotalTimerTime != 0) {
			averageSpeed = mDistance / (mTotalTimerTime / 1000.0);
		}
		return averageSpeed;
	}

	/**
	 * Same running-maximum rule as setMaxSpeed.
	 */
	public void setMaxPower(double power) {
		if (mMaxPower < power || Double.isNaN(mMaxPower))
			mMaxPower = power;
	}

	public double getMaxPower() {
		return mMaxPower;
	}

	/**
	 * Builds a time integral: with a 1.0 s delta, 200 W adds 200. A NaN sample adds the delta to
	 * mPowerNanTime instead, so that gap is dropped from the divisor of the average.
	 */
	public void setAveragePower(double power) {
		if (!Double.isNaN(power)) {
			mCumulativePower += power * mDeltaTotalTimerTime;
		} else {
			mPowerNanTime += mDeltaTotalTimerTime;
		}
	}

	/**
	 * Example: a timer of 6000 ms, a NaN time of 1.0 s and an integral of 1000 give 1000 / ((6000
	 * - 1000) / 1000) = 200. Returns NaN while the timer or the integral is not positive, so a lap
	 * with only zero power reports NaN rather than 0.
	 */
	public double getAveragePower() {
		double power = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativePower > 0) {
			power = mCumulativePower / ((mTotalTimerTime - mPowerNanTime*1000)/1000);
		}
		return power;
	}

	public double getPowerNanTime() {
		return mPowerNanTime;
	}

	/**
	 * Both operands are long, so the mean is truncated to a whole number before the fourth root: a
	 * sum of 50 over 3 samples gives 16, and 16^0.25 = 2.0.
	 */
	public double getNormalizedPower() {
		double normPower = Double.NaN;
		if (mNormalizedPowerCounter > 0)
			normPower = Math.pow(mCumulativeNormalizedPower/mNormalizedPowerCounter, 0.25);
		return normPower;
	}

	public void setNormalizedPower(double power) {
		// NormPower is only considered once the lap has been running for at least 30secs
		if (mTotalTimerTime >= Constants.THIRTY_SECONDS) {
			// Each sample is truncated to a long before it is summed.
			if (!Double.isNaN(power)) {
				mCumulativeNormalizedPower += ((long)power);
			}
			// The counter advances even for a NaN sample, which therefore counts as zero in the
			// mean.
			mNormalizedPowerCounter++;
		}
	}

	public long getCumulativeNormalizedPower() {
		return mCumulativeNormalizedPower;
	}

	public long getNormalizedPowerCounter() {
		return mNormalizedPowerCounter;
	}

	/**
	 * Ratio of average power to the configured FTP, so 200 / 250 gives 0.8. Returns NaN if FTP is
	 * 0, if the timer hasn't moved, or if getAveragePower returns NaN.
	 */
	public double getAverageFTP() {
		double avgFTP = Double.NaN;
		if (mFTP != 0 && mTotalTimerTime != 0) {
			avgFTP = getAveragePower() / mFTP;
		}
		return avgFTP;
	}

	/**
	 * A NaN start is stored as 0, so later readings are taken as they are.
	 */
	public void setStartDistance(double distance) {
		if (Double.isNaN(distance)) {
			mStartDistance = 0;
		} else {
			mStartDistance = distance;
		}
	}

	/**
	 * A start of 1200 and a reading of 1500 give 300. A NaN reading sets the lap distance to 0
	 * rather than keeping the previous value.
	 */
	public void setDistance(double distance) {
		if (Double.isNaN(distance)) {
			mDistance = 0;
		} else {
			mDistance = distance - mStartDistance;
		}
	}

	public double getDistance() {
		return mDistance;
	}

	/**
	 * Same running-maximum rule as setMaxSpeed.
	 */
	public void setMaxHeartRate(double maxHeartRate) {
		if (mMaxHeartRate < maxHeartRate || Double.isNaN(mMaxHeartRate))
			mMaxHeartRate = maxHeartRate;
	}

	public double getMaxHeartRate() {
		return mMaxHeartRate;
	}

	/**
	 * Time-weighted like setAveragePower, with NaN gaps added to mHeartRateNanTime.
	 */
	public void setAverageHeartRate(double heartRate) {
		if (!Double.isNaN(heartRate)) {
			mCumulativeHeartRate += heartRate * mDeltaTotalTimerTime;
		} else {
			mHeartRateNanTime += mDeltaTotalTimerTime;
		}
	}

	/**
	 * Same formula as getAveragePower, applied to the heart-rate integral and its NaN time.
	 */
	public double getAverageHeartRate() {
		double avgHeartRate = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeHeartRate > 0) {
			avgHeartRate = mCumulativeHeartRate / ((mTotalTimerTime - mHeartRateNanTime*1000)/1000);
		}
		return avgHeartRate;
	}

	public double getHeartRateNanTime() {
		return mHeartRateNanTime;
	}

	/**
	 * Adds the argument to the running total rather than replacing it, so each call carries only
	 * the gain since the previous one.
	 */
	public void setAscent(double ascent) {
		mAscent += ascent;
	}

	public double getAscent() {
		return mAscent;
	}

	/**
	 * Accumulates like setAscent, so each call carries only the drop since the previous one.
	 */
	public void setDescent(double descent) {
		mDescent += descent;
	}

	public double getDescent() {
		return mDescent;
	}

	/**
	 * Same running-maximum rule as setMaxSpeed.
	 */
	public void setMaxCadence(double maxCadence) {
		if (mMaxCadence < maxCadence || Double.isNaN(mMaxCadence))
			mMaxCadence = maxCadence;
	}

	public double getMaxCadence() {
		return mMaxCadence;
	}

	/**
	 * Counted per call and not weighted by time; only positive values enter the sum. Samples of
	 * 80, 0 and 90 average 170 / 2 = 85 without the zeros flag and 170 / 3 ≈ 56.7 with it.
	 */
	public void setAverageCadence(double cadence) {
		if (cadence > 0) {
			mCumulativeCadence += cadence;
			mCadenceCounter++;
		} else {
			if (mCadenceAverageWithZeros) {
				mCadenceCounter++;
			}
		}
	}

	/**
	 * Returns NaN until at least one positive sample has been summed, even if zeros have raised
	 * the counter.
	 */
	public double getAverageCadence() {
		double avgCadence = Double.NaN;
		if (mCadenceCounter > 0 && mCumulativeCadence > 0) {
			avgCadence = mCumulativeCadence / mCadenceCounter;
		}
		return avgCadence;
	}

	/**
	 * Divides by the lap timer in seconds, less the balance NaN time.
	 */
	public double getAverageLeftRightBalance() {
		double mAverageLeftRightBalance = Double.NaN;
		// Returns NaN while the timer or the weighted sum is not positive.
		if (mTotalTimerTime > 0 && mCumulativeLeftRightBalance > 0) {
			mAverageLeftRightBalance = mCumulativeLeftRightBalance / ((mTotalTimerTime - mLeftRightBalanceNanTime*1000)/1000.0);
		}
		return mAverageLeftRightBalance;
	}

	/**
	 * The sample is multiplied by the last timer delta, or that delta goes to the balance NaN time
	 * when the sample is NaN.
	 */
	public void setAverageLeftRightBalance(double leftRightBalance) {
		if (!Double.isNaN(leftRightBalance)) {
			mCumulativeLeftRightBalance += leftRightBalance * mDeltaTotalTimerTime;
		} else {
			mLeftRightBalanceNanTime += mDeltaTotalTimerTime;
		}
	}

	/**
	 * Divides the weighted left-smoothness sum by the seconds with valid readings, or returns NaN
	 * while the timer or the sum is not positive.
	 */
	public double getAverageLeftPedalSmoothness() {
		double mAverageLeftPedalSmoothness = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeLeftPedalSmoothness > 0) {
			mAverageLeftPedalSmoothness = mCumulativeLeftPedalSmoothness / ((mTotalTimerTime - mLeftPedalSmoothnessNanTime*1000)/1000.0);
		}
		return mAverageLeftPedalSmoothness;
	}

	public double getLeftRightBalanceNanTime() {
		return mLeftRightBalanceNanTime;
	}

	/**
	 * A NaN reading adds the current delta to the left-smoothness NaN time instead of the sum.
	 */
	public void setAverageLeftPedalSmoothness(double leftPedalSmoothness) {
		if (!Double.isNaN(leftPedalSmoothness)) {
			mCumulativeLeftPedalSmoothness += leftPedalSmoothness * mDeltaTotalTimerTime;
		} else {
			mLeftPedalSmoothnessNanTime += mDeltaTotalTimerTime;
		}
	}

	public double getLeftPedalSmoothnessNanTime() {
		return mLeftPedalSmoothnessNanTime;
	}

	/**
	 * Mirrors the left-side average, using the right-side sum and NaN time.
	 */
	public double getAverageRightPedalSmoothness() {
		double mAverageRightPedalSmoothness = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeRightPedalSmoothness > 0) {
			mAverageRightPedalSmoothness = mCumulativeRightPedalSmoothness / ((mTotalTimerTime - mRightPedalSmoothnessNanTime*1000)/1000.0);
		}
		return mAverageRightPedalSmoothness;
	}

	/**
	 * Weighted by the last timer delta, with NaN readings counted as right-smoothness NaN time.
	 */
	public void setAverageRightPedalSmoothness(double rightPedalSmoothness) {
		if (!Double.isNaN(rightPedalSmoothness)) {
			mCumulativeRightPedalSmoothness += rightPedalSmoothness * mDeltaTotalTimerTime;
		} else {
			mRightPedalSmoothnessNanTime += mDeltaTotalTimerTime;
		}
	}

	public double getRightPedalSmoothnessNanTime() {
		return mRightPedalSmoothnessNanTime;
	}

	/**
	 * Uses the same divisor rule as the per-side smoothness averages, over the combined sum.
	 */
	public double getAverageCombinedPedalSmoothness() {
		double mAverageCombinedPedalSmoothness = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeCombinedPedalSmoothness > 0) {
			mAverageCombinedPedalSmoothness = mCumulativeCombinedPedalSmoothness / ((mTotalTimerTime - mCombinedPedalSmoothnessNanTime*1000)/1000.0);
		}
		return mAverageCombinedPedalSmoothness;
	}

	/**
	 * Weighted by the last timer delta; NaN readings feed the combined NaN time, which is kept
	 * apart from the per-side ones.
	 */
	public void setAverageCombinedPedalSmoothness(double combinedPedalSmoothness) {
		if (!Double.isNaN(combinedPedalSmoothness)) {
			mCumulativeCombinedPedalSmoothness += combinedPedalSmoothness * mDeltaTotalTimerTime;
		} else {
			mCombinedPedalSmoothnessNanTime += mDeltaTotalTimerTime;
		}
	}

	public double getCombinedPedalSmoothnessNanTime() {
		return mCombinedPedalSmoothnessNanTime;
	}

	/**
	 * Divides the weighted left torque-effectiveness sum by the seconds with valid readings, or
	 * returns NaN while the timer or the sum is not positive.
	 */
	public double getAverageLeftTorqueEffectiveness() {
		double mAverageLeftTorqueEffectiveness = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeLeftTorqueEffectiveness > 0) {
			mAverageLeftTorqueEffectiveness = mCumulativeLeftTorqueEffectiveness / ((mTotalTimerTime - mLeftTorqueEffectivenessNanTime*1000)/1000.0);
		}
		return mAverageLeftTorqueEffectiveness;
	}

	public double getLeftTorqueEffectivenessNanTime() {
		return mLeftTorqueEffectivenessNanTime;
	}

	/**
	 * A NaN reading adds the delta to the left torque-effectiveness NaN time instead of the sum.
	 */
	public void setAverageLeftTorqueEffectiveness(double leftTorqueEffectiveness) {
		if (!Double.isNaN(leftTorqueEffectiveness)) {
			mCumulativeLeftTorqueEffectiveness += leftTorqueEffectiveness * mDeltaTotalTimerTime;
		} else {
			mLeftTorqueEffectivenessNanTime += mDeltaTotalTimerTime;
		}
	}

	/**
	 * Mirrors the left-side torque-effectiveness average, using the right-side sum and NaN time.
	 */
	public double getAverageRightTorqueEffectiveness() {
		double mAverageRightTorqueEffectiveness = Double.NaN;
		if (mTotalTimerTime > 0 && mCumulativeRightTorqueEffectiveness > 0) {
			mAverageRightTorqueEffectiveness = mCumulativeRightTorqueEffectiveness / ((mTotalTimerTime - mRightTorqueEffectivenessNanTime*1000)/1000.0);
		}
		return mAverageRightTorqueEffectiveness;
	}

	/**
	 * Weighted by the last timer delta, with NaN readings counted as right torque-effectiveness
	 * NaN time.
	 */
	public void setAverageRightTorqueEffectiveness(double rightTorqueEffectiveness) {
		if (!Double.isNaN(rightTorqueEffectiveness)) {
			mCumulativeRightTorqueEffectiveness += rightTorqueEffectiveness * mDeltaTotalTimerTime;
		} else {
			mRightTorqueEffectivenessNanTime += mDeltaTotalTimerTime;
		}
	}

	public double getRightTorqueEffectivenessNanTime() {
		return mRightTorqueEffectivenessNanTime;
	}

	public double getCumulativePower() {
		return mCumulativePower;
	}

	/**
	 * Overwrites the power integral directly and bypasses delta weighting, so the value given must
	 * already be in watt-seconds, as the integral is.
	 */
	public void setCumulativePower(double cumulativePower) {
		this.mCumulativePower = cumulativePower;
	}

	public double getCumulativeLeftRightBalance() {
		return mCumulativeLeftRightBalance;
	}

	/**
	 * Direct overwrite like setCumulativePower; the value must already be time-weighted, since
	 * getAverageLeftRightBalance divides it by seconds.
	 */
	public void setCumulativeLeftRightBalance(double cumulativeLeftRightBalance) {
		this.mCumulativeLeftRightBalance = cumulativeLeftRightBalance;
	}

	public double getCumulativeLeftPedalSmoothness() {
		return mCumulativeLeftPedalSmoothness;
	}

	public void setCumulativeLeftPedalSmoothness(double cumulativeLeftPedalSmoothness) {
		this.mCumulativeLeftPedalSmoothness = cumulativeLeftPedalSmoothness;
	}

	public double getCumulativeRightPedalSmoothness() {
		return mCumulativeRightPedalSmoothness;
	}

	public void setCumulativeRightPedalSmoothness(double cumulativeRightPedalSmoothness) {
		this.mCumulativeRightPedalSmoothness = cumulativeRightPedalSmoothness;
	}

	public double getCumulativeCombinedPedalSmoothness() {
		return mCumulativeCombinedPedalSmoothness;
	}

	public void setCumulativeCombinedPedalSmoothness(double cumulativeCombinedPedalSmoothness) {
		this.mCumulativeCombinedPedalSmoothness = cumulativeCombinedPedalSmoothness;
	}

	public double getCumulativeLeftTorqueEffectiveness() {
		return mCumulativeLeftTorqueEffectiveness;
	}

	public void setCumulativeLeftTorqueEffectiveness(double cumulativeLeftTorqueEffectiveness) {
		this.mCumulativeLeftTorqueEffectiveness = cumulativeLeftTorqueEffectiveness;
	}

	public double getCumulativeRightTorqueEffectiveness() {
		return mCumulativeRightTorqueEffectiveness;
	}

	public void setCumulativeRightTorqueEffectiveness(double cumulativeRightTorqueEffectiveness) {
		this.mCumulativeRightTorqueEffectiveness = cumulativeRightTorqueEffectiveness;
	}

	public double getCumulativeHeartRate() {
		return mCumulativeHeartRate;
	}

	/**
	 * Replaces the weighted heart-rate integral outright; the NaN time is not touched, so it must
	 * match the restored total.
	 */
	public void setCumulativeHeartRate(double mCumulativeHeartRate) {
		this.mCumulativeHeartRate = mCumulativeHeartRate;
	}

	public int getHeartRateCounter() {
		return mHeartRateCounter;
	}

	public void setHeartRateCounter(int heartRateCounter) {
		this.mHeartRateCounter = heartRateCounter;
	}

	public double getCumulativeCadence() {
		return mCumulativeCadence;
	}

	/**
	 * Overwrites the cadence sum; getAverageCadence divides it by the counter, so the two should
	 * be restored together.
	 */
	public void setCumulativeCadence(double cumulativeCadence) {
		this.mCumulativeCadence = cumulativeCadence;
	}

	public long getCadenceCounter() {
		return mCadenceCounter;
	}

	/**
	 * Overwrites the cadence counter, the divisor for the cadence average.
	 */
	public void setCadenceCounter(long cadenceCounter) {
		this.mCadenceCounter = cadenceCounter;
	}

}
