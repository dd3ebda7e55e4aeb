/*
 * Reads an XML workout description from a stream and turns it into one WorkoutEntity with an
 * ordered list of WorkoutStepEntity children, then stores it through an ObjectBox Box. parse
 * drives a pull parser through readZwo, which takes the name, description and workout elements,
 * and readWorkout, which hands each block element to a reader that builds one or more steps from
 * its attributes and collects its text events with readTextMessages. Each reader appends to
 * mWorkoutSteps and advances the shared step counter and total duration. Only mId is reset after
 * parse, so calling parse twice on one instance continues numbering and reuses the same entity.
 */
package com.belrivan.bico.io.file;

import android.util.Xml;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.WorkoutEntity;
import com.belrivan.bico.objects.WorkoutStepEntity;
import com.belrivan.bico.objects.WorkoutTextMessage;
import com.belrivan.bico.utilities.DateTimeUtilities;
import com.belrivan.bico.utilities.MathUtilities;

import io.objectbox.Box;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZwoParser {
    // The namespace we wish to use, null for no namespace
    private static final String ns = null;

    // Tags for parsing
    private static final String TAG_WORKOUT_FILE = "workout_file";
    /**
     * Some of these are element names (workout, Warmup, textevent) and some are attribute names
     * (Duration, PowerLow, Repeat); all are compared case-sensitively with equals.
     */
    private static final String TAG_NAME = "name";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_WORKOUT = "workout";
    private static final String TAG_WORKOUT_WARMUP = "Warmup";
    private static final String TAG_WORKOUT_DURATION = "Duration";
    private static final String TAG_WORKOUT_POWER_LOW = "PowerLow";
    private static final String TAG_WORKOUT_POWER_HIGH = "PowerHigh";
    private static final String TAG_WORKOUT_CADENCE = "Cadence";
    private static final String TAG_TEXT_EVENT = "textevent";
    private static final String TAG_TEXT_EVENT_TIME_OFFSET = "timeoffset";
    private static final String TAG_TEXT_EVENT_MESSAGE = "message";
    private static final String TAG_WORKOUT_COOLDOWN = "Cooldown";
    private static final String TAG_WORKOUT_INTERVALS = "IntervalsT";
    private static final String TAG_WORKOUT_INTERVAL_REPEAT = "Repeat";
    private static final String TAG_WORKOUT_INTERVAL_ON_DURATION = "OnDuration";
    private static final String TAG_WORKOUT_INTERVAL_OFF_DURATION = "OffDuration";
    private static final String TAG_WORKOUT_INTERVAL_OFF_POWER = "OffPower";
    private static final String TAG_WORKOUT_INTERVAL_ON_POWER = "OnPower";
    private static final String TAG_WORKOUT_CADENCE_RESTING = "CadenceResting";
    private static final String TAG_WORKOUT_STEADY_STATE = "SteadyState";
    private static final String TAG_WORKOUT_POWER = "Power";
    private static final String TAG_WORKOUT_RAMP = "Ramp";


    // Id for workout
    private int mId = 0;
    /**
     * Running step index, starting at 0, given to each step in the order steps are created across
     * all blocks, so ramp and interval sub-steps get consecutive numbers.
     */
    private int mWorkoutStepNr = 0;
    /**
     * Sum of the durations of every step created, in the units of the Duration attributes; a ramp
     * that produces no steps adds nothing here.
     */
    private long mWorkoutDuration = 0;

    /**
     * Steps in document order, added to the entity's relation only after the whole document has
     * been read.
     */
    private ArrayList<WorkoutStepEntity> mWorkoutSteps;
    private Box<WorkoutEntity> mWorkoutBox;
    private WorkoutEntity mWorkoutEntity;
    private long mWorkoutId;

    /**
     * Looks up the WorkoutEntity box from the application's BoxStore, which requires the
     * application context to be a JepsterManager.
     */
    public ZwoParser(long id){
        mWorkoutId = id;
        mWorkoutBox = ((JepsterManager) JepsterManager.getAppContext()).getBoxStore().boxFor(WorkoutEntity.class);
        mWorkoutEntity = new WorkoutEntity();
        mWorkoutSteps = new ArrayList<>();
    }

    /**
     * Lets the caller supply the box instead of looking it up through the application context.
     */
    public ZwoParser(Box<WorkoutEntity> box, long id){
        mWorkoutId = id;
        mWorkoutBox = box;
        mWorkoutEntity = new WorkoutEntity();
        mWorkoutSteps = new ArrayList<>();
    }
    /**
     * nextTag must run before readZwo because readZwo requires the parser to sit on the root start
     * tag. The entity is filled and put only after the whole document parsed; any exception skips
     * the put, and the finally block still closes the stream.
     */
    public void parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, the require calls with a null namespace match plain
            // element names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            readZwo(parser);
            mWorkoutEntity.workoutStepsRelation.addAll(mWorkoutSteps);
            mWorkoutEntity.setDuration(mWorkoutDuration);
            // The creation date is stored as a day-month-year string computed from the current
            // time in UTC.
            mWorkoutEntity.setDateCreated(DateTimeUtilities.getCurrentDateTimeAccordingToUTC("dd-MM-yyyy", System.currentTimeMillis()));
            mWorkoutEntity.setLoaded(true);
            mWorkoutBox.put(mWorkoutEntity);
        } finally {
            in.close();
            mId = 0;
        }
    }
    /**
     * Every child START_TAG is consumed up to its own END_TAG by the reader it is handed to, so
     * the first END_TAG this loop sees is the root's own; unknown children are skipped whole.
     */
    private void readZwo(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Requires the XmlPullParser in input will be in start tag
        parser.require(XmlPullParser.START_TAG, ns, TAG_WORKOUT_FILE);
        while (parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            String name = parser.getName();
            if(name.equals(TAG_NAME)){
                readName(parser);
            } else if(name.equals(TAG_DESCRIPTION)){
                readDescription(parser);
            } else if(name.equals(TAG_WORKOUT)){
                readWorkout(parser);
            } else {
                skip(parser);
            }
        }
    }

    /**
     * readText leaves the parser on the END_TAG for both a text body and an empty element (which
     * yields ""), so the second require passes in both cases; a child element inside name would
     * make it fail.
     */
    private void readName(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_NAME);
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, TAG_NAME);
        mWorkoutEntity.setWorkoutTitle(name);
    }

    private void readDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_DESCRIPTION);
        String description = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, TAG_DESCRIPTION);
        mWorkoutEntity.setWorkoutDescription(description);
    }

    /**
     * Blocks are dispatched in document order, which is why step numbers and the step list follow
     * the file's order; unrecognised blocks are skipped without adding steps or duration.
     */
    private void readWorkout(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_WORKOUT);
        while (parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            String name = parser.getName();
            if(name.equals(TAG_WORKOUT_WARMUP)){
                readWorkoutWarmupCooldown(parser, TAG_WORKOUT_WARMUP);
            } else if(name.equals(TAG_WORKOUT_INTERVALS)){
                readWorkoutIntervals(parser);
            } else if(name.equals(TAG_WORKOUT_STEADY_STATE)){
                readWorkoutSteadyState(parser);
            } else if(name.equals(TAG_WORKOUT_RAMP)){
                readWorkoutRamp(parser);
            } else if(name.equals(TAG_WORKOUT_COOLDOWN)){
                readWorkoutWarmupCooldown(parser, TAG_WORKOUT_COOLDOWN);
            } else {
                skip(parser);
            }
        }
    }

    /**
     * Warmup and Cooldown each become a single step. Duration is mandatory: a missing attribute
     * makes parseInt throw and aborts the whole parse. PowerLow and PowerHigh are rounded to two
     * decimals and the target type is set only when PowerHigh is present.
     */
    private void readWorkoutWarmupCooldown(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        WorkoutStepEntity warmupStep = new WorkoutStepEntity();
        ArrayList<WorkoutTextMessage> textMessages = new ArrayList<>();
        int duration = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_DURATION));
        String powerLow = parser.getAttributeValue(null, TAG_WORKOUT_POWER_LOW);
        String powerHigh = parser.getAttributeValue(null, TAG_WORKOUT_POWER_HIGH);
        String cadence = parser.getAttributeValue(null, TAG_WORKOUT_CADENCE);

        warmupStep.setDurationTime(duration);
        if(powerLow != null && !powerLow.isEmpty()){
            warmupStep.setTargetPowerLow(MathUtilities.roundDecimal(Double.parseDouble(powerLow), 2));
        }

        if(powerHigh != null && !powerHigh.isEmpty()){
            warmupStep.setTargetPowerHigh(MathUtilities.roundDecimal(Double.parseDouble(powerHigh), 2));
            warmupStep.setTargetType(0);
        }

        if(cadence != null && !cadence.isEmpty()){
            // Cadence becomes a band of plus or minus 5, so Cadence 90 gives 85 to 95.
            warmupStep.setTargetCadenceLow(Integer.parseInt(cadence) - 5);
            warmupStep.setTargetCadenceHigh(Integer.parseInt(cadence) + 5);
        }

        // Text event offsets are kept as written because the whole element is one step; this call
        // also advances the parser to the element's END_TAG checked below.
        textMessages = readTextMessages(parser);

        warmupStep.workoutTextMessagesRelation.addAll(textMessages);
        warmupStep.setWorkoutStep(mWorkoutStepNr);
        mWorkoutStepNr++;
        mWorkoutSteps.add(warmupStep);
        mWorkoutDuration += duration;

        parser.require(XmlPullParser.END_TAG, ns, tag);
    }

    /**
     * SteadyState becomes one step whose power band is Power plus or minus 0.05, so Power 0.75
     * gives 0.70 to 0.80 after rounding to two decimals.
     */
    private void readWorkoutSteadyState(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_WORKOUT_STEADY_STATE);
        WorkoutStepEntity steadyStateStep = new WorkoutStepEntity();
        ArrayList<WorkoutTextMessage> textMessages = new ArrayList<>();
        int duration = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_DURATION));
        String power = parser.getAttributeValue(null, TAG_WORKOUT_POWER);
        String cadence = parser.getAttributeValue(null, TAG_WORKOUT_CADENCE);

        steadyStateStep.setDurationTime(duration);

        if(power != null && !power.isEmpty()){
            steadyStateStep.setTargetPowerLow(MathUtilities.roundDecimal((Double.parseDouble(power) - 0.05), 2));
            steadyStateStep.setTargetPowerHigh(MathUtilities.roundDecimal((Double.parseDouble(power) + 0.05), 2));
            steadyStateStep.setTargetType(0);
        }

        if(cadence != null && !cadence.isEmpty()){
            steadyStateStep.setTargetCadenceLow(Integer.parseInt(cadence) - 5);
            steadyStateStep.setTargetCadenceHigh(Integer.parseInt(cadence) + 5);
        }

        textMessages = readTextMessages(parser);

        steadyStateStep.workoutTextMessagesRelation.addAll(textMessages);
        steadyStateStep.setWorkoutStep(mWorkoutStepNr);
        mWorkoutStepNr++;
        mWorkoutSteps.add(steadyStateStep);
        mWorkoutDuration += duration;

        parser.require(XmlPullParser.END_TAG, ns, TAG_WORKOUT_STEADY_STATE);
    }

    private void readWorkoutRamp(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_WORKOUT_RAMP);
        ArrayList<WorkoutTextMessage> textMessages = new ArrayList<>();

        int duration = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_DURATION));
        String powerLow = parser.getAttributeValue(null, TAG_WORKOUT_POWER_LOW);
        String powerHigh = parser.getAttributeValue(null, TAG_WORKOUT_POWER_HIGH);
        String cadence = parser.getAttributeValue(null, TAG_WORKOUT_CADENCE);
        ArrayList<WorkoutStepEntity> rampSteps = new ArrayList<>();

        // The ramp is cut into one-minute steps; the count comes from duration/60 rounded by
        // roundDecimalModeUp, and the cast drops any fraction left.
        int numberOfSteps = (int) MathUtilities.roundDecimalModeUp((duration/60.0), 0);

        // If either power bound is missing or no steps result, no steps are created, yet the text
        // events are still read so the parser reaches the END_TAG.
        if(powerLow != null && !powerLow.isEmpty() && powerHigh != null &&
                !powerHigh.isEmpty() && numberOfSteps > 0){

            // Example: PowerLow 0.5, PowerHigh 0.8 and three steps give an increment of 0.1.
            double incrementPowerPerStep = (Double.parseDouble(powerHigh) - Double.parseDouble(powerLow)) / numberOfSteps;

            double currentPower = Double.parseDouble(powerLow);

            // Create right amount of steps for ramp workouts and increment power linearly
            for(int i = 0; i < numberOfSteps; i++){
                WorkoutStepEntity workoutStepEntity = new WorkoutStepEntity();
                int currentDuration = 60;
                // Every step lasts 60 except the last, which takes duration % 60 when that is
                // nonzero; Duration 150 split into three steps gives 60, 60, 30.
                if(i == numberOfSteps-1 && (duration%60) > 0){
                    currentDuration = (duration % 60);
                }
                workoutStepEntity.setDurationTime(currentDuration);

                // Power is raised before it is used, so with the numbers above the steps centre on
                // 0.6, 0.7 and 0.8: the first step already sits above PowerLow and the last
                // reaches PowerHigh.
                currentPower += incrementPowerPerStep;
                // Bands here are rounded to three decimals, unlike the two used elsewhere, so the
                // 0.6 centre gives 0.55 to 0.65.
                workoutStepEntity.setTargetPowerLow(MathUtilities.roundDecimal((currentPower - 0.05), 3));
                workoutStepEntity.setTargetPowerHigh(MathUtilities.roundDecimal((currentPower + 0.05), 3));
                workoutStepEntity.setTargetType(0);

                if(cadence != null && !cadence.isEmpty()){
                    workoutStepEntity.setTargetCadenceLow(Integer.parseInt(cadence) - 5);
                    workoutStepEntity.setTargetCadenceHigh(Integer.parseInt(cadence) + 5);
                }
                workoutStepEntity.setWorkoutStep(mWorkoutStepNr);
                mWorkoutStepNr++;
                rampSteps.add(workoutStepEntity);
                mWorkoutDuration += currentDuration;

            }
        }

        textMessages = readTextMessages(parser);

        // Ramp text event offsets count from the start of the whole ramp, so they are moved onto
        // the one-minute step they fall in; with no steps they are dropped.
        rampSteps = addTextMessageToCorrectStep(textMessages, rampSteps);
        mWorkoutSteps.addAll(rampSteps);

        parser.require(XmlPullParser.END_TAG, ns, TAG_WORKOUT_RAMP);
    }

    /**
     * IntervalsT becomes Repeat pairs of steps, a working step followed by a resting step. Repeat,
     * OnDuration and OffDuration are mandatory integers; Repeat 0 creates no steps, and Repeat 3
     * with OnDuration 60 and OffDuration 30 creates six alternating steps and adds 270 to the
     * total duration.
     */
    private void readWorkoutIntervals(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_WORKOUT_INTERVALS);
        ArrayList<WorkoutStepEntity> intervalSteps = new ArrayList<>();
        ArrayList<WorkoutTextMessage> textMessages = new ArrayList<>();
        WorkoutStepEntity warmupStep = new WorkoutStepEntity();

        int repeat = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_INTERVAL_REPEAT));
        int durationOn = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_INTERVAL_ON_DURATION));
        int durationOff = Integer.parseInt(parser.getAttributeValue(null, TAG_WORKOUT_INTERVAL_OFF_DURATION));
        String onPower = parser.getAttributeValue(null, TAG_WORKOUT_INTERVAL_ON_POWER);
        String offPower = parser.getAttributeValue(null, TAG_WORKOUT_INTERVAL_OFF_POWER);
        String cadence = parser.getAttributeValue(null, TAG_WORKOUT_CADENCE);
        String cadenceResting = parser.getAttributeValue(null, TAG_WORKOUT_CADENCE_RESTING);

        // Put durationOn with the right powerOn and cadenceOn and all after durationOff with powerOff and so on
        for(int i = 0; i < repeat; i++){
            WorkoutStepEntity working = new WorkoutStepEntity();
            working.setDurationTime(durationOn);

            if(onPower != null && !onPower.isEmpty()){
                working.setTargetPowerLow(MathUtilities.roundDecimal(Double.parseDouble(onPower) - 0.05, 2));
                working.setTargetPowerHigh(MathUtilities.roundDecimal(Double.parseDouble(onPower) + 0.05, 2));
                working.setTargetType(0);
            }

            // Working steps use Cadence and resting steps use CadenceResting, each as a band of
            // plus or minus 5.
            if(cadence != null && !cadence.isEmpty()){
                working.setTargetCadenceLow(Integer.parseInt(cadence) - 5);
                working.setTargetCadenceHigh(Integer.parseInt(cadence) + 5);
            }

            working.setWorkoutStep(mWorkoutStepNr);
            mWorkoutStepNr++;
            intervalSteps.add(working);


            WorkoutStepEntity resting = new WorkoutStepEntity();
            resting.setDurationTime(durationOff);

            if(offPower != null && !offPower.isEmpty()){
                resting.setTargetPowerLow(MathUtilities.roundDecimal(Double.parseDouble(offPower) - 0.05, 2));
                resting.setTargetPowerHigh(MathUtilities.roundDecimal(Double.parseDouble(offPower) + 0.05, 2));
                resting.setTargetType(0);
            }

            if(cadenceResting != null && !cadenceResting.isEmpty()){
                resting.setTargetCadenceLow(Integer.parseInt(cadenceResting) - 5);
                resting.setTargetCadenceHigh(Integer.parseInt(cadenceResting) + 5);
            }

            resting.setWorkoutStep(mWorkoutStepNr);
            mWorkoutStepNr++;
            intervalSteps.add(resting);

            mWorkoutDuration = mWorkoutDuration + durationOn + durationOff;

        }

        textMessages = readTextMessages(parser);

        // Offsets count from the start of the whole interval set, so each message goes onto the
        // working or resting step it falls in.
        intervalSteps = addTextMessageToCorrectStep(textMessages, intervalSteps);
        mWorkoutSteps.addAll(intervalSteps);
        parser.require(XmlPullParser.END_TAG, ns, TAG_WORKOUT_INTERVALS);
    }

    /**
     * Text message offsets are given relative to the start of the whole element, which here is split
     * into several steps. This attaches each message to the step its offset falls in and makes the
     * offset relative to the start of that step.
     * @param textMessages list of all textmessages in the element
     * @param steps list of all steps created for the element
     * @return the step list with each textmessage added to the step it belongs to
     */
    private ArrayList<WorkoutStepEntity> addTextMessageToCorrectStep(ArrayList<WorkoutTextMessage> textMessages, ArrayList<WorkoutStepEntity> steps){
        // currentTime is the end time of the steps walked so far and k counts them; neither is
        // reset between messages, so messages are placed correctly only when their offsets come in
        // ascending order.
        long currentTime = 0;
        int k = 0; // index of current steps for current textMessage

        for(int i = 0; i < textMessages.size(); i++){
            int timeOffSet = textMessages.get(i).getTimeOffSet();
            // Go to step so that current workout step with duration has current time offset
            while(currentTime <= timeOffSet && k < steps.size()){
                currentTime += steps.get(k).getDurationTime();
                k++;
            }
            // k stays 0 only when there are no steps or the offset is negative; such messages are
            // dropped.
            if(k == 0){
                continue;
            }
            // Get current textMessage and change offset with difference of previous steps
            WorkoutTextMessage textMessage = textMessages.get(i);
            // Subtracting the start time of step k-1 makes the offset relative to that step: steps
            // 60, 60 and offset 100 end the walk at 120, so the new offset is 100 - 60 = 40. An
            // offset past the last step lands on the last step, with an offset beyond that step's
            // duration.
            int updatedOffset = timeOffSet - (int) (currentTime - steps.get(k-1).getDurationTime());
            textMessage.setTimeOffSet(updatedOffset);

            // Add the updated textmessages to the previous step
            steps.get(k-1).workoutTextMessagesRelation.add(textMessage);
        }

        return steps;
    }

    /**
     * Called while the parser is on the block's start tag; it reads until the block's END_TAG,
     * collecting textevent children in document order and skipping any other child.
     */
    private ArrayList<WorkoutTextMessage> readTextMessages(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<WorkoutTextMessage> textMessages = new ArrayList<>();
        while(parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            String name = parser.getName();
            switch (name) {
                case TAG_TEXT_EVENT:
                    textMessages.add(readTextMessage(parser));
                    // readTextMessage does not advance the parser, so this moves from the
                    // textevent start tag onto its END_TAG when the element is empty, letting the
                    // loop condition's next() step past it rather than stop at it.
                    parser.next(); // Moves past the start tag of the text event
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return textMessages;
    }

    /**
     * A missing or non-numeric timeoffset leaves the offset at 0, since parseInt throws
     * NumberFormatException for null as well. A missing message attribute gives a null text. The
     * parser is left on the textevent start tag.
     */
    public WorkoutTextMessage readTextMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAG_TEXT_EVENT);
        WorkoutTextMessage workoutTextMessage = new WorkoutTextMessage();
        int timeOffSet = 0;
        String textEvent = "";
        try{
            timeOffSet = Integer.parseInt(parser.getAttributeValue(null, TAG_TEXT_EVENT_TIME_OFFSET));
        } catch (NumberFormatException nfe){}
        textEvent = parser.getAttributeValue(null, TAG_TEXT_EVENT_MESSAGE);

        workoutTextMessage.setTimeOffSet(timeOffSet);
        workoutTextMessage.setTextMessage(textEvent);
        return workoutTextMessage;
    }

    /**
     * When the element has a text body, result is that text and nextTag moves to the END_TAG; when
     * the next event is the END_TAG itself, "" is returned and the parser is already there.
     */
    public String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    // Function to skip element which are not needed in parsing
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The depth counter starts at 1 for the current start tag, and the method returns
        // positioned on the matching END_TAG, which the callers' loops depend on.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


}
