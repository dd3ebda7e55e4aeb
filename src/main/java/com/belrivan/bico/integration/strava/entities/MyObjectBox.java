/*
 * Describes the object database schema for every persistent entity class and hands back a store
 * builder that knows about them. builder() first calls getModel(), which creates one ModelBuilder
 * and passes it in turn to 31 buildEntity methods, each of which declares one entity's properties,
 * indexes and relations and then closes that entity. It then serializes the finished model to
 * bytes. builder() gives those bytes to a BoxStoreBuilder and registers the matching EntityInfo
 * singleton for each entity, so the schema and the entity classes reach the store together. The
 * numeric ids and long uids are the store's persistent identity for each element, so edits to them
 * change how existing data is matched.
 */
package com.belrivan.bico.integration.strava.entities;

import com.belrivan.bico.integration.strava.entities.activity.Activity_;
import com.belrivan.bico.integration.strava.entities.activity.Map_;
import com.belrivan.bico.integration.strava.entities.activity.RouteDirection_;
import com.belrivan.bico.integration.strava.entities.segment.DistanceStream_;
import com.belrivan.bico.integration.strava.entities.segment.LatLngStream_;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffortStream_;
import com.belrivan.bico.integration.strava.entities.segment.SegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.Segment_;
import com.belrivan.bico.integration.strava.entities.segment.SummaryPRSegmentEffort_;
import com.belrivan.bico.integration.strava.entities.segment.TimeStream_;
import com.belrivan.bico.integration.trainingpeaks.entities.TrainingPeaksWorkout_;
import com.belrivan.bico.objects.ActivityDataEntity_;
import com.belrivan.bico.objects.BikeDataFieldEntity_;
import com.belrivan.bico.objects.BikePageSettingsEntity_;
import com.belrivan.bico.objects.EventEntity_;
import com.belrivan.bico.objects.GeoPointEntity_;
import com.belrivan.bico.objects.LapDataEntity_;
import com.belrivan.bico.objects.LapEntity_;
import com.belrivan.bico.objects.LatLngEntity_;
import com.belrivan.bico.objects.PreferencesEntity_;
import com.belrivan.bico.objects.RecordEntity_;
import com.belrivan.bico.objects.RouteEntity_;
import com.belrivan.bico.objects.SegmentEffortEntity_;
import com.belrivan.bico.objects.SessionEntity_;
import com.belrivan.bico.objects.WorkoutEntity_;
import com.belrivan.bico.objects.WorkoutStepEntity_;
import com.belrivan.bico.objects.WorkoutTextMessage_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/** All entity classes and their properties. Also provides a builder for ObjectBox. */
public class MyObjectBox {

	/** Call to set up ObjectBox as {@link BoxStoreBuilder}. */
	public static BoxStoreBuilder builder() {
		// The model bytes must exist before the BoxStoreBuilder is constructed, because the
		// constructor takes them as its only argument. The 31 entity registrations that follow can
		// only be added once that builder exists.
		BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
		// Registers the EntityInfo singleton of each entity class, giving the store each class's
		// properties and how to create its objects. The list is alphabetical, and each entry has a
		// matching buildEntity call in getModel(). A new entity needs both a registration here and
		// a schema method, or the class and the model will not line up.
		builder.entity(Activity_.__INSTANCE);
		builder.entity(ActivityDataEntity_.__INSTANCE);
		// Athlete_, Club_, Gear_ and Route_ have no import because they resolve from this class's
		// own package; the other EntityInfo classes come from the activity, segment, trainingpeaks
		// and objects packages.
		builder.entity(Athlete_.__INSTANCE);
		builder.entity(BikeDataFieldEntity_.__INSTANCE);
		builder.entity(BikePageSettingsEntity_.__INSTANCE);
		builder.entity(Club_.__INSTANCE);
		builder.entity(DistanceStream_.__INSTANCE);
		builder.entity(EventEntity_.__INSTANCE);
		builder.entity(Gear_.__INSTANCE);
		builder.entity(GeoPointEntity_.__INSTANCE);
		builder.entity(LapDataEntity_.__INSTANCE);
		builder.entity(LapEntity_.__INSTANCE);
		builder.entity(LatLngEntity_.__INSTANCE);
		builder.entity(LatLngStream_.__INSTANCE);
		builder.entity(Map_.__INSTANCE);
		builder.entity(PreferencesEntity_.__INSTANCE);
		builder.entity(RecordEntity_.__INSTANCE);
		builder.entity(Route_.__INSTANCE);
		builder.entity(RouteDirection_.__INSTANCE);
		builder.entity(RouteEntity_.__INSTANCE);
		builder.entity(Segment_.__INSTANCE);
		builder.entity(SegmentEffort_.__INSTANCE);
		builder.entity(SegmentEffortEntity_.__INSTANCE);
		builder.entity(SegmentEffortStream_.__INSTANCE);
		builder.entity(SessionEntity_.__INSTANCE);
		builder.entity(SummaryPRSegmentEffort_.__INSTANCE);
		builder.entity(TimeStream_.__INSTANCE);
		builder.entity(TrainingPeaksWorkout_.__INSTANCE);
		builder.entity(WorkoutEntity_.__INSTANCE);
		builder.entity(WorkoutStepEntity_.__INSTANCE);
		builder.entity(WorkoutTextMessage_.__INSTANCE);
		// The builder is returned unopened, so the caller can still configure it before calling
		// build() to open the store. Each call to builder() rebuilds the model bytes from scratch.
		return builder;
	}

	/**
	 * Builds the whole schema in a single ModelBuilder and returns it as a serialized byte array.
	 * The three last-id declarations record the highest id already used for entities, indexes and
	 * relations. New elements must take the next number, so that a retired id is never reused for
	 * something else.
	 */
	private static byte[] getModel() {
		ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.lastEntityId(33, 8694880436037916168L);
		modelBuilder.lastIndexId(59, 7569082230695572926L);
		modelBuilder.lastRelationId(10, 8201189072811511895L);
		// Each call opens one entity on the shared modelBuilder, declares it, and closes it with
		// entityDone() before returning. That is why these calls run strictly one after another
		// and never overlap.
		buildEntityActivity(modelBuilder);
		buildEntityActivityDataEntity(modelBuilder);
		buildEntityAthlete(modelBuilder);
		buildEntityBikeDataFieldEntity(modelBuilder);
		buildEntityBikePageSettingsEntity(modelBuilder);
		buildEntityClub(modelBuilder);
		buildEntityDistanceStream(modelBuilder);
		buildEntityEventEntity(modelBuilder);
		buildEntityGear(modelBuilder);
		buildEntityGeoPointEntity(modelBuilder);
		buildEntityLapDataEntity(modelBuilder);
		buildEntityLapEntity(modelBuilder);
		buildEntityLatLngEntity(modelBuilder);
		buildEntityLatLngStream(modelBuilder);
		buildEntityMap(modelBuilder);
		buildEntityPreferencesEntity(modelBuilder);
		buildEntityRecordEntity(modelBuilder);
		buildEntityRoute(modelBuilder);
		buildEntityRouteDirection(modelBuilder);
		buildEntityRouteEntity(modelBuilder);
		buildEntitySegment(modelBuilder);
		buildEntitySegmentEffort(modelBuilder);
		buildEntitySegmentEffortEntity(modelBuilder);
		buildEntitySegmentEffortStream(modelBuilder);
		buildEntitySessionEntity(modelBuilder);
		buildEntitySummaryPRSegmentEffort(modelBuilder);
		buildEntityTimeStream(modelBuilder);
		buildEntityTrainingPeaksWorkout(modelBuilder);
		buildEntityWorkoutEntity(modelBuilder);
		buildEntityWorkoutStepEntity(modelBuilder);
		buildEntityWorkoutTextMessage(modelBuilder);
		// Serializes everything declared so far. Entities added to modelBuilder after this call
		// would not be in the returned bytes.
		return modelBuilder.build();
	}

	/**
	 * Activity stores only its own key and an indexed strava_id; its link to segment efforts is
	 * held as a standalone relation rather than as a column.
	 */
	private static void buildEntityActivity(ModelBuilder modelBuilder) {
		// Opens a new entity under this name, and every following entityBuilder call applies to it
		// until entityDone(). The store identifies the entity mainly by the uid given next, so the
		// name alone does not decide which stored data it maps to.
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Activity");
		entityBuilder.id(8, 1310408662442336374L).lastPropertyId(2, 872648579439328684L);
		// Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR, so objects are created through the
		// no-argument constructor and then filled field by field.
		entityBuilder.flags(1);
		// Type code 6 is ObjectBox's Long and flag 1 marks the property as the object id. Each
		// entity in this file declares its id this way, always as property id 1.
		entityBuilder.property("id", 6).id(1, 6230436135351763276L).flags(1);
		// Flag 8 requests a value index, and indexId(11, ...) gives that index its own place in
		// the shared index numbering. Lookups by strava_id can therefore use the index instead of
		// scanning every Activity.
		entityBuilder.property("strava_id", 6).id(2, 872648579439328684L).flags(8).indexId(11, 1705661759886714947L);
		entityBuilder.relation("segmentEffortRelation", 10, 8201189072811511895L, 13, 5852082297167299793L);
		// Closes the entity. Each buildEntity method ends with this call, which lets getModel()
		// open the next entity on the same modelBuilder.
		entityBuilder.entityDone();
	}

	/**
	 * ActivityDataEntity holds one flat row of ride values with property ids 1 through 100 in
	 * declaration order and no index. The codes used are 5 Int, 6 Long, 8 Double, 9 String and 1
	 * Bool.
	 */
	private static void buildEntityActivityDataEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ActivityDataEntity");
		entityBuilder.id(28, 4509036053943930941L).lastPropertyId(100, 3487553031446058219L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 915758991720716877L).flags(1);
		entityBuilder.property("measurementSystem", 5).id(2, 4483198835665796062L);
		entityBuilder.property("laps", 5).id(3, 2793134254349700409L);
		entityBuilder.property("startTime", 6).id(4, 5168426361706184168L);
		entityBuilder.property("totalElapsedTime", 6).id(5, 5547092546510689051L);
		entityBuilder.property("totalTimerTime", 6).id(6, 3068512510202239446L);
		// sunrise and sunset use code 9, so they are stored as strings rather than numeric times.
		entityBuilder.property("sunrise", 9).id(7, 4413797419668934365L);
		entityBuilder.property("sunset", 9).id(8, 5126411807726004124L);
		entityBuilder.property("startPositionLatitude", 8).id(9, 5962021243178212407L);
		entityBuilder.property("startPositionLongitude", 8).id(10, 8335820023184049584L);
		entityBuilder.property("latitude", 8).id(11, 2678281321139645183L);
		entityBuilder.property("longitude", 8).id(12, 2908811060200825637L);
		entityBuilder.property("bearing", 8).id(13, 1841046665534239047L);
		entityBuilder.property("accuracy", 8).id(14, 5146355417070224334L);
		entityBuilder.property("speed", 8).id(15, 244929359309049161L);
		entityBuilder.property("maxSpeed", 8).id(16, 9217872646359272217L);
		entityBuilder.property("averageSpeed", 8).id(17, 7481948101395544240L);
		entityBuilder.property("power", 8).id(18, 541485662511989948L);
		entityBuilder.property("power3Sec", 8).id(19, 1169319995423037212L);
		entityBuilder.property("power30Sec", 8).id(20, 9132687125298566865L);
		entityBuilder.property("powerWattsPerKg", 8).id(21, 7551891810146097640L);
		entityBuilder.property("powerFTP", 8).id(22, 2518492971227825636L);
		entityBuilder.property("maxPower", 8).id(23, 9180473285560177090L);
		entityBuilder.property("averagePower", 8).id(24, 4092499394503265912L);
		entityBuilder.property("normalizedPower", 8).id(25, 3906223954364854065L);
		entityBuilder.property("leftRightBalance", 8).id(26, 2945575741763782791L);
		entityBuilder.property("leftRightBalance3Sec", 8).id(27, 7267597001628333659L);
		entityBuilder.property("leftRightBalance30Sec", 8).id(28, 6246230298540277068L);
		entityBuilder.property("leftPedalSmoothness", 8).id(29, 4614411825565202046L);
		entityBuilder.property("leftPedalSmoothness3Sec", 8).id(30, 7383908144456882640L);
		entityBuilder.property("leftPedalSmoothness30Sec", 8).id(31, 3354659142475025518L);
		entityBuilder.property("rightPedalSmoothness", 8).id(32, 541038408580299339L);
		entityBuilder.property("rightPedalSmoothness3Sec", 8).id(33, 404219359289245001L);
		entityBuilder.property("rightPedalSmoothness30Sec", 8).id(34, 1610341845902615882L);
		entityBuilder.property("combinedPedalSmoothness", 8).id(35, 7637143026576460613L);
		entityBuilder.property("combinedPedalSmoothness3Sec", 8).id(36, 6479465636871577296L);
		entityBuilder.property("combinedPedalSmoothness30Sec", 8).id(37, 4600384023741525772L);
		entityBuilder.property("leftTorqueEffectiveness", 8).id(38, 789626160425257858L);
		entityBuilder.property("leftTorqueEffectiveness3Sec", 8).id(39, 4341478788901035066L);
		entityBuilder.property("leftTorqueEffectiveness30Sec", 8).id(40, 7990621378735845315L);
		entityBuilder.property("rightTorqueEffectiveness", 8).id(41, 2412920694955355085L);
		entityBuilder.property("rightTorqueEffectiveness3Sec", 8).id(42, 8857152413477961984L);
		entityBuilder.property("rightTorqueEffectiveness30Sec", 8).id(43, 621113048543554517L);
		entityBuilder.property("averageLeftRightBalance", 8).id(44, 7359402424161176539L);
		entityBuilder.property("averageLeftPedalSmoothness", 8).id(45, 1755853159350219706L);
		entityBuilder.property("averageRightPedalSmoothness", 8).id(46, 8573545040901643703L);
		entityBuilder.property("averageCombinedPedalSmoothness", 8).id(47, 5544798528811991520L);
		entityBuilder.property("averageLeftTorqueEffectiveness", 8).id(48, 6274825358284536410L);
		entityBuilder.property("averageRightTorqueEffectiveness", 8).id(49, 5405224542103513806L);
		entityBuilder.property("distance", 8).id(50, 2564413490739418425L);
		entityBuilder.property("distanceToStart", 8).id(51, 3493196514229242276L);
		entityBuilder.property("distanceToCourse", 8).id(52, 7022223777890189590L);
		entityBuilder.property("distanceToNext", 8).id(53, 4315314750471626398L);
		entityBuilder.property("distanceToEnd", 8).id(54, 3942401420029492763L);
		entityBuilder.property("distanceToTop", 8).id(55, 6889126721950747483L);
		entityBuilder.property("lastWaypoint", 5).id(56, 6508923386943074205L);
		// These segment and climb states use code 1 (Bool), while the segment distances and deltas
		// below are Doubles and segmentTime is a Long.
		entityBuilder.property("onClimb", 1).id(57, 5234769851094806802L);
		entityBuilder.property("isApproachingClimb", 1).id(58, 4077725781181493383L);
		entityBuilder.property("onSegment", 1).id(59, 3209514297662962889L);
		entityBuilder.property("isApproachingSegment", 1).id(60, 1568014209378494843L);
		entityBuilder.property("segmentStarted", 1).id(61, 2463160148688033281L);
		entityBuilder.property("segmentFinished", 1).id(62, 8431997954989423754L);
		entityBuilder.property("segmentName", 9).id(63, 6753412556867235206L);
		entityBuilder.property("segmentTime", 6).id(64, 1671213311297229687L);
		entityBuilder.property("segmentDistanceSinceStart", 8).id(65, 1122145086564994446L);
		entityBuilder.property("segmentDistanceToStart", 8).id(66, 3338495204937110427L);
		entityBuilder.property("segmentDistanceToEnd", 8).id(67, 2275409519696812660L);
		entityBuilder.property("segmentDistancePr", 8).id(68, 6228122983321731265L);
		entityBuilder.property("segmentDistanceSecond", 8).id(69, 3583640193667299228L);
		entityBuilder.property("segmentDistanceThird", 8).id(70, 8591200538713935691L);
		entityBuilder.property("segmentTimePrDelta", 8).id(71, 6045660536062256398L);
		entityBuilder.property("segmentTimeSecondDelta", 8).id(72, 7487217152788771542L);
		entityBuilder.property("segmentTimeThirdDelta", 8).id(73, 6690090286443405334L);
		entityBuilder.property("heartRate", 8).id(74, 3593707591363832910L);
		entityBuilder.property("maxHeartRate", 8).id(75, 8795434094830383954L);
		entityBuilder.property("averageHeartRate", 8).id(76, 7966030651086531815L);
		entityBuilder.property("heartRateZone", 5).id(77, 4334815206684072071L);
		entityBuilder.property("heartRatePercentageMax", 8).id(78, 2802179313583015119L);
		entityBuilder.property("altitude", 8).id(79, 16232166747471483L);
		entityBuilder.property("grade", 8).id(80, 2377262168252417801L);
		entityBuilder.property("gradeNextMetersDistance", 8).id(81, 6857807509700503363L);
		entityBuilder.property("gradeNextMeters", 8).id(82, 4423706717653141480L);
		entityBuilder.property("ascent", 8).id(83, 8023141858093747224L);
		entityBuilder.property("descent", 8).id(84, 4624175014136049320L);
		entityBuilder.property("cadence", 8).id(85, 2085207399584614092L);
		entityBuilder.property("maxCadence", 8).id(86, 5845984638444598040L);
		entityBuilder.property("averageCadence", 8).id(87, 3760898228971451522L);
		entityBuilder.property("humidity", 8).id(88, 7115229798775159148L);
		entityBuilder.property("temperature", 8).id(89, 6180883789708786519L);
		entityBuilder.property("trainingStressScore", 8).id(90, 1149688075888035895L);
		entityBuilder.property("intensityFactor", 8).id(91, 3518961438314723811L);
		entityBuilder.property("currentWorkoutStep", 5).id(92, 1371140673380714370L);
		entityBuilder.property("workoutStepDurationTimeLeft", 6).id(93, 6259117847302308051L);
		entityBuilder.property("workoutStepProgress", 5).id(94, 6652202340693417640L);
		entityBuilder.property("workoutStepPowerLow", 8).id(95, 7253550205800413549L);
		entityBuilder.property("workoutStepPowerHigh", 8).id(96, 8676083759412387422L);
		entityBuilder.property("workoutStepCadence", 8).id(97, 1969511429068135498L);
		entityBuilder.property("workoutStepZone", 5).id(98, 6841726415740818171L);
		entityBuilder.property("workoutStepInstruction", 9).id(99, 7408773026243716677L);
		entityBuilder.property("workoutPaused", 1).id(100, 3487553031446058219L);
		entityBuilder.entityDone();
	}

	/**
	 * Athlete's property ids are not contiguous: 2 and 20 to 24 are unused, and strava_id holds id
	 * 28 even though it is declared second. The order of property calls therefore does not
	 * determine the ids.
	 */
	private static void buildEntityAthlete(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Athlete");
		entityBuilder.id(4, 6930440099866903013L).lastPropertyId(29, 1050246880049636418L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3552507533941693867L).flags(1);
		// Indexed with index id 46, taken from the model-wide index sequence rather than one
		// counted per entity.
		entityBuilder.property("strava_id", 6).id(28, 3113947542482709491L).flags(8).indexId(46, 4487037334094221799L);
		entityBuilder.property("resource_state", 9).id(3, 4812829757667018282L);
		entityBuilder.property("firstname", 9).id(4, 4883707290511797068L);
		entityBuilder.property("lastname", 9).id(5, 4886042117753477757L);
		entityBuilder.property("profile_medium", 9).id(6, 7378704640808731082L);
		entityBuilder.property("profile", 9).id(7, 7853495813393006964L);
		entityBuilder.property("city", 9).id(8, 156087323091539259L);
		entityBuilder.property("state", 9).id(9, 5194618758204731126L);
		entityBuilder.property("country", 9).id(26, 7798768837731548137L);
		entityBuilder.property("sex", 9).id(10, 7588415093666792932L);
		entityBuilder.property("friend", 9).id(11, 4839990575044224318L);
		entityBuilder.property("follower", 9).id(12, 2411054145947978360L);
		entityBuilder.property("premium", 1).id(13, 1393429205596475908L);
		entityBuilder.property("summit", 1).id(27, 4443429139367341208L);
		entityBuilder.property("created_at", 9).id(14, 8258207508062515879L);
		entityBuilder.property("updated_at", 9).id(15, 3670722759767021627L);
		entityBuilder.property("follower_count", 5).id(16, 5688971330937444259L);
		entityBuilder.property("friend_count", 5).id(17, 5210051835179373798L);
		entityBuilder.property("mutual_friend_count", 5).id(18, 3774116171668747570L);
		entityBuilder.property("measurement_preference", 9).id(19, 3513248822114040895L);
		// ftp and weight use code 7 (Float), unlike the Double fields of the ride data entities.
		entityBuilder.property("ftp", 7).id(25, 1079974045917745662L);
		entityBuilder.property("weight", 7).id(29, 1050246880049636418L);
		entityBuilder.relation("shoesRelation", 9, 6765052539425471435L, 6, 7002734306291015220L);
		entityBuilder.entityDone();
	}

	/**
	 * BikeDataFieldEntity keys a display cell by its bike, page and data field as plain Ints, with
	 * no index on any of them.
	 */
	private static void buildEntityBikeDataFieldEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BikeDataFieldEntity");
		entityBuilder.id(14, 8309028314482578834L).lastPropertyId(8, 9193141770108705417L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 1540026797043449084L).flags(1);
		entityBuilder.property("bike", 5).id(2, 3307027855233446054L);
		entityBuilder.property("page", 5).id(3, 1910896282933620157L);
		entityBuilder.property("dataField", 5).id(4, 6104618413259832529L);
		entityBuilder.property("dataFieldValue", 5).id(5, 5732175712396385359L);
		entityBuilder.property("textSize", 5).id(6, 3553810435024627122L);
		entityBuilder.property("titleTextSize", 5).id(8, 9193141770108705417L);
		entityBuilder.property("transparency", 5).id(7, 3474884192500708013L);
		entityBuilder.entityDone();
	}

	/**
	 * BikePageSettingsEntity declares layout values per bike and page without indexes.
	 * cardViewProfile is a Float with id 4 even though it is declared last.
	 */
	private static void buildEntityBikePageSettingsEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BikePageSettingsEntity");
		entityBuilder.id(23, 5203462660897576762L).lastPropertyId(6, 4152285742428907514L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 7258174524695032685L).flags(1);
		entityBuilder.property("bike", 5).id(2, 8003788352485765715L);
		entityBuilder.property("page", 5).id(3, 7229971021908174779L);
		entityBuilder.property("numberOfDataFields", 5).id(5, 4195734845429750426L);
		entityBuilder.property("layoutType", 5).id(6, 4152285742428907514L);
		entityBuilder.property("cardViewProfile", 7).id(4, 2506354081200843824L);
		entityBuilder.entityDone();
	}

	/**
	 * Club's strava_id uses code 5 (Int) rather than the Long used for strava_id in Activity and
	 * Athlete, and ids 2 and 5 are unused.
	 */
	private static void buildEntityClub(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Club");
		entityBuilder.id(5, 7800285345058145149L).lastPropertyId(6, 8780017190374163772L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 6966137700165106908L).flags(1);
		// The index on this Int strava_id takes id 8 in the shared index sequence.
		entityBuilder.property("strava_id", 5).id(6, 8780017190374163772L).flags(8).indexId(8, 1633247022008259117L);
		entityBuilder.property("resource_state", 5).id(3, 5914044828077598261L);
		entityBuilder.property("name", 9).id(4, 6012134295735682640L);
		entityBuilder.relation("athleteRelation", 3, 7151837257467722324L, 4, 6930440099866903013L);
		entityBuilder.entityDone();
	}

	/**
	 * DistanceStream stores one stream for a segment effort. The values sit in dataJsonArray as a
	 * single String (code 9), and the effort id is indexed so the stream can be found by effort.
	 */
	private static void buildEntityDistanceStream(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DistanceStream");
		entityBuilder.id(22, 110766325833838793L).lastPropertyId(6, 3360754907758735664L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 33770682958090773L).flags(1);
		entityBuilder.property("strava_segment_effort_id", 6).id(5, 8867222759344125987L).flags(8).indexId(44, 4595329026138437420L);
		entityBuilder.property("dataJsonArray", 9).id(6, 3360754907758735664L);
		entityBuilder.property("series_type", 9).id(2, 6684495890298229776L);
		entityBuilder.property("original_size", 5).id(3, 1688905501335457308L);
		entityBuilder.property("resolution", 9).id(4, 2639627031789099689L);
		entityBuilder.entityDone();
	}

	/**
	 * EventEntity rows are found by activityId through index 29. event, eventType and timerTrigger
	 * use code 3 (Short).
	 */
	private static void buildEntityEventEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EventEntity");
		entityBuilder.id(15, 4649754418422422009L).lastPropertyId(6, 481231952722954812L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3650287933051494038L).flags(1);
		entityBuilder.property("activityId", 6).id(2, 4182379214463041049L).flags(8).indexId(29, 4568404972489357331L);
		entityBuilder.property("systemTime", 6).id(3, 7485721240123711369L);
		entityBuilder.property("event", 3).id(4, 2473544005976364627L);
		entityBuilder.property("eventType", 3).id(5, 3754234633302860957L);
		entityBuilder.property("timerTrigger", 3).id(6, 481231952722954812L);
		entityBuilder.entityDone();
	}

	/**
	 * Gear is keyed by a String strava_id and points to its owning Athlete through a to-one
	 * relation.
	 */
	private static void buildEntityGear(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Gear");
		entityBuilder.id(6, 7002734306291015220L).lastPropertyId(11, 8573366890321704097L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 2915315942430144602L).flags(1);
		// Flag 2048 is ObjectBox's INDEX_HASH, so this String index stores hashes of the values
		// rather than the full strings.
		entityBuilder.property("strava_id", 9).id(2, 1118614888787813364L).flags(2048).indexId(9, 3491695271635322206L);
		entityBuilder.property("primary", 1).id(3, 6532563312562542737L);
		entityBuilder.property("name", 9).id(4, 6225846663141090329L);
		entityBuilder.property("distance", 7).id(5, 3461415971697599124L);
		entityBuilder.property("brand_name", 9).id(6, 8842425268055036948L);
		entityBuilder.property("model_name", 9).id(7, 5553213070543493025L);
		entityBuilder.property("frame_type", 9).id(8, 8379111766576738249L);
		entityBuilder.property("description", 9).id(9, 2304570780272312286L);
		entityBuilder.property("resource_state", 5).id(10, 4504619502191648227L);
		// Backing property for a to-one relation: the arguments name the property, the target
		// entity "Athlete" and the relation field, with type code 11 (Relation). Flags 1544 are
		// 1024 (VIRTUAL) plus 512 (INDEX_PARTIAL_SKIP_ZERO) plus 8 (INDEXED). The target id lives
		// in the ToOne rather than a plain field, and rows whose target id is 0 stay out of index
		// 10.
		entityBuilder.property("athleteRelationId", "Athlete", "athleteRelation", 11).id(11, 8573366890321704097L).flags(1544).indexId(10, 5526099698482452290L);
		entityBuilder.entityDone();
	}

	/**
	 * GeoPointEntity describes one point of a route or segment, with derived climb, grade and
	 * distance values. It is reachable through three separate Long or Int indexes: geoPointId,
	 * routeId and segmentId.
	 */
	private static void buildEntityGeoPointEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GeoPointEntity");
		entityBuilder.id(3, 7235935478824363912L).lastPropertyId(32, 4817182751915504924L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 8869909419322756089L).flags(1);
		entityBuilder.property("geoPointId", 5).id(2, 4916370684560901391L).flags(8).indexId(2, 7141001049841155927L);
		// latitude and longitude use code 5 (Int) here, whereas elevation and the distances are
		// Doubles and LatLngEntity stores its coordinates as Doubles.
		entityBuilder.property("latitude", 5).id(3, 951927269297005677L);
		entityBuilder.property("longitude", 5).id(4, 8739188232238641075L);
		entityBuilder.property("elevation", 8).id(8, 3244354551432901746L);
		entityBuilder.property("routeId", 6).id(24, 6127576832434829144L).flags(8).indexId(51, 2240110208849967372L);
		entityBuilder.property("lineColor", 9).id(25, 2481184935651384094L);
		entityBuilder.property("segmentId", 6).id(26, 1130280936218996761L).flags(8).indexId(52, 5450338822772081772L);
		entityBuilder.property("gradeNextNumberOfMeters", 8).id(18, 6186470480519305546L);
		entityBuilder.property("gradeNextNumberOfMetersDistance", 8).id(19, 2662441523837268455L);
		entityBuilder.property("gradeNextNumberOfMetersIdEnd", 5).id(22, 5727360652143371152L);
		entityBuilder.property("distance", 8).id(6, 1096826908093722257L);
		entityBuilder.property("distanceToEnd", 8).id(7, 5751773080809220596L);
		entityBuilder.property("distanceSinceStart", 8).id(10, 3960969747939373087L);
		entityBuilder.property("distanceToTop", 8).id(23, 3505678704129952187L);
		entityBuilder.property("distanceOfClimb", 8).id(20, 9003317070088111341L);
		entityBuilder.property("averageGradeOfClimb", 8).id(21, 1373011440633100990L);
		entityBuilder.property("elevationDeltaSincePrevious", 8).id(11, 2191908104969945155L);
		// The mountain and elevation group fields are all Ints, ids 12 to 17 plus 27.
		entityBuilder.property("mountainGroupPreliminary", 5).id(12, 2938900040262380485L);
		entityBuilder.property("elevationGroup", 5).id(13, 3135270740125396533L);
		entityBuilder.property("mountainGroupExtended", 5).id(14, 827683983680853620L);
		entityBuilder.property("mountainGroupDecline", 5).id(15, 7284645476421468202L);
		entityBuilder.property("mountainGroupExtendedCorrectedForDecline", 5).id(16, 6292496331344197405L);
		entityBuilder.property("mountainGroupFinal", 5).id(17, 1919152784889053951L);
		entityBuilder.property("stravaLiveSegmentGroup", 5).id(27, 3863739792718374783L);
		entityBuilder.property("startIdSegment", 5).id(31, 6668429513362845505L);
		entityBuilder.property("endIdSegment", 5).id(32, 4817182751915504924L);
		entityBuilder.property("distanceToStartSegment", 8).id(28, 3828484050988313248L);
		entityBuilder.property("distanceSinceStartSegment", 8).id(29, 3386433160460799334L);
		entityBuilder.property("distanceToEndSegment", 8).id(30, 1544650550511956127L);
		entityBuilder.entityDone();
	}

	/**
	 * LapDataEntity holds 29 properties with ids 1 to 29 in declaration order and no index.
	 * lapTrigger uses code 3 (Short).
	 */
	private static void buildEntityLapDataEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LapDataEntity");
		entityBuilder.id(29, 2649116312147126053L).lastPropertyId(29, 6549228132760059661L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 7992774799167454620L).flags(1);
		entityBuilder.property("lapNumber", 5).id(2, 825778615338187429L);
		entityBuilder.property("startTime", 6).id(3, 2638069546860257520L);
		entityBuilder.property("totalElapsedTime", 6).id(4, 7203432291772887784L);
		entityBuilder.property("totalTimerTime", 6).id(5, 475773634714687382L);
		entityBuilder.property("startPositionLatitude", 8).id(6, 7258339904554671324L);
		entityBuilder.property("startPositionLongitude", 8).id(7, 5176901744637216764L);
		entityBuilder.property("endPositionLatitude", 8).id(8, 2908249867505734044L);
		entityBuilder.property("endPositionLongitude", 8).id(9, 7110534778877506599L);
		entityBuilder.property("maxSpeed", 8).id(10, 3800740291497429239L);
		entityBuilder.property("averageSpeed", 8).id(11, 1472476864549659891L);
		entityBuilder.property("maxPower", 8).id(12, 7711398597636464209L);
		entityBuilder.property("averagePower", 8).id(13, 4594683946055061526L);
		entityBuilder.property("normalizedPower", 8).id(14, 9175487387699963689L);
		entityBuilder.property("averageFTP", 8).id(15, 6498148010278083536L);
		entityBuilder.property("averageLeftRightBalance", 8).id(16, 2318521660944632452L);
		entityBuilder.property("averageLeftPedalSmoothness", 8).id(17, 7146794580083184575L);
		entityBuilder.property("averageRightPedalSmoothness", 8).id(18, 6557910919949805830L);
		entityBuilder.property("averageCombinedPedalSmoothness", 8).id(19, 8433562926676615779L);
		entityBuilder.property("averageLeftTorqueEffectiveness", 8).id(20, 7021726827465185404L);
		entityBuilder.property("averageRightTorqueEffectiveness", 8).id(21, 5118339917351325318L);
		entityBuilder.property("distance", 8).id(22, 854839727640812000L);
		entityBuilder.property("maxHeartRate", 8).id(23, 1010908931190603663L);
		entityBuilder.property("averageHeartRate", 8).id(24, 2221118802545949460L);
		entityBuilder.property("ascent", 8).id(25, 9117648806313726463L);
		entityBuilder.property("descent", 8).id(26, 5068202232859790L);
		entityBuilder.property("maxCadence", 8).id(27, 7324210929146920990L);
		entityBuilder.property("averageCadence", 8).id(28, 7143149758633764733L);
		entityBuilder.property("lapTrigger", 3).id(29, 6549228132760059661L);
		entityBuilder.entityDone();
	}

	/**
	 * LapEntity keeps each average beside the cumulative sum and, for several values, a counter
	 * and a NanTime Double. These are the inputs an average can be computed from during a lap.
	 * Property ids run up to 63 but are interleaved: for example cumulativePower is 30 and
	 * averagePower is 13.
	 */
	private static void buildEntityLapEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LapEntity");
		entityBuilder.id(2, 789366906585929707L).lastPropertyId(63, 3591300240995958730L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 874486428539392825L).flags(1);
		entityBuilder.property("activityId", 6).id(27, 6955610047268263110L).flags(8).indexId(30, 5946597770003901365L);
		entityBuilder.property("systemTime", 6).id(28, 7396831092051305160L);
		entityBuilder.property("lapNumber", 5).id(2, 8724631191459601754L).flags(8).indexId(33, 5940799864051987547L);
		entityBuilder.property("startTime", 6).id(3, 4119835135056039699L);
		entityBuilder.property("totalElapsedTime", 6).id(4, 4535165119573996276L);
		entityBuilder.property("startTimerTime", 6).id(49, 279790237550378921L);
		entityBuilder.property("totalTimerTime", 6).id(50, 6981219633722236684L);
		entityBuilder.property("startPositionLatitude", 8).id(6, 3783149798376574237L);
		entityBuilder.property("startPositionLongitude", 8).id(7, 6137202003051416713L);
		entityBuilder.property("endPositionLatitude", 8).id(8, 724243870008802346L);
		entityBuilder.property("endPositionLongitude", 8).id(9, 2255230537412942211L);
		entityBuilder.property("maxSpeed", 8).id(10, 1888143076514521210L);
		entityBuilder.property("averageSpeed", 8).id(11, 4543502856798892189L);
		entityBuilder.property("maxPower", 8).id(12, 137914765564230527L);
		entityBuilder.property("cumulativePower", 8).id(30, 4284525119365402187L);
		entityBuilder.property("averagePower", 8).id(13, 701872320638134892L);
		entityBuilder.property("powerNanTime", 8).id(56, 2215310446553531254L);
		entityBuilder.property("normalizedPower", 8).id(53, 3786404146230954961L);
		// cumulativeNormalizedPower and normalizedPowerCounter are Longs (code 6), while
		// normalizedPower itself is a Double.
		entityBuilder.property("cumulativeNormalizedPower", 6).id(54, 7739578951963992726L);
		entityBuilder.property("normalizedPowerCounter", 6).id(55, 4774653059122921729L);
		entityBuilder.property("cumulativeLeftRightBalance", 8).id(32, 6615829253785832192L);
		entityBuilder.property("averageLeftRightBalance", 8).id(14, 4541585890964581120L);
		entityBuilder.property("leftRightBalanceNanTime", 8).id(57, 9155683676323974262L);
		entityBuilder.property("cumulativeLeftPedalSmoothness", 8).id(34, 2790137853249903727L);
		entityBuilder.property("averageLeftPedalSmoothness", 8).id(15, 2038274019786948878L);
		entityBuilder.property("leftPedalSmoothnessNanTime", 8).id(58, 3751822927305487886L);
		entityBuilder.property("cumulativeRightPedalSmoothness", 8).id(36, 2321026746805392021L);
		entityBuilder.property("averageRightPedalSmoothness", 8).id(16, 2907636383075700772L);
		entityBuilder.property("rightPedalSmoothnessNanTime", 8).id(59, 7351666855241123000L);
		entityBuilder.property("cumulativeCombinedPedalSmoothness", 8).id(38, 4830641857640697838L);
		entityBuilder.property("averageCombinedPedalSmoothness", 8).id(17, 4357692865862931421L);
		entityBuilder.property("combinedPedalSmoothnessNanTime", 8).id(60, 1778006408495455866L);
		entityBuilder.property("cumulativeLeftTorqueEffectiveness", 8).id(40, 8560853166269593017L);
		entityBuilder.property("averageLeftTorqueEffectiveness", 8).id(18, 5725571046860919301L);
		entityBuilder.property("leftTorqueEffectivenessNanTime", 8).id(61, 6337148716727523157L);
		entityBuilder.property("cumulativeRightTorqueEffectiveness", 8).id(42, 5157550955155603415L);
		entityBuilder.property("averageRightTorqueEffectiveness", 8).id(19, 950326757870142855L);
		entityBuilder.property("rightTorqueEffectivenessNanTime", 8).id(62, 1023204890877207630L);
		entityBuilder.property("distance", 8).id(20, 2102416797020673481L);
		entityBuilder.property("maxHeartRate", 8).id(21, 6849448139535665657L);
		entityBuilder.property("cumulativeHeartRate", 8).id(44, 6776934852799282650L);
		entityBuilder.property("heartRateCounter", 5).id(45, 4923619132137852555L);
		entityBuilder.property("averageHeartRate", 8).id(22, 1378040247523384633L);
		entityBuilder.property("heartRateNanTime", 8).id(63, 3591300240995958730L);
		entityBuilder.property("ascent", 8).id(23, 5373731401050440631L);
		entityBuilder.property("descent", 8).id(24, 7390996899000133250L);
		entityBuilder.property("maxCadence", 8).id(25, 2273352217221676694L);
		entityBuilder.property("cumulativeCadence", 8).id(46, 6071946538915053784L);
		entityBuilder.property("cadenceCounter", 6).id(52, 4649689963960622090L);
		entityBuilder.property("averageCadence", 8).id(26, 4636566271654107163L);
		entityBuilder.property("lapTrigger", 3).id(29, 7276498831916353266L);
		entityBuilder.entityDone();
	}

	/**
	 * LatLngEntity is a Double coordinate pair with two indexed Long and Int keys, strava_id
	 * (index 26) and type (index 27). Segment refers to it twice, for its start and end points.
	 */
	private static void buildEntityLatLngEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LatLngEntity");
		entityBuilder.id(7, 8581960185556457793L).lastPropertyId(5, 5336017198165749238L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 5704743065452804659L).flags(1);
		entityBuilder.property("strava_id", 6).id(4, 8206047425033040944L).flags(8).indexId(26, 3912542700374817875L);
		entityBuilder.property("latitude", 8).id(2, 6257395414190822800L);
		entityBuilder.property("longitude", 8).id(3, 7664102345869561286L);
		entityBuilder.property("type", 5).id(5, 5336017198165749238L).flags(8).indexId(27, 866802554934589276L);
		entityBuilder.entityDone();
	}

	/**
	 * LatLngStream has the same layout as DistanceStream and TimeStream: an indexed effort id,
	 * dataJsonArray, series_type, original_size and resolution. Its own property ids run 1 to 6 in
	 * declaration order.
	 */
	private static void buildEntityLatLngStream(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LatLngStream");
		entityBuilder.id(24, 858089589200862705L).lastPropertyId(6, 5808953591944961347L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 7435469039483077496L).flags(1);
		entityBuilder.property("strava_segment_effort_id", 6).id(2, 2877897324385977526L).flags(8).indexId(47, 9085506625430415079L);
		entityBuilder.property("dataJsonArray", 9).id(3, 5070146549942440304L);
		entityBuilder.property("series_type", 9).id(4, 4326893261954599894L);
		entityBuilder.property("original_size", 5).id(5, 8578260131512253898L);
		entityBuilder.property("resolution", 9).id(6, 5808953591944961347L);
		entityBuilder.entityDone();
	}

	/**
	 * Map keeps polyline text with a String strava_id hashed into index 12 (flag 2048), just as
	 * Gear does.
	 */
	private static void buildEntityMap(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Map");
		entityBuilder.id(9, 7565744226250658571L).lastPropertyId(5, 6615455747833776824L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3468579746080851848L).flags(1);
		entityBuilder.property("strava_id", 9).id(2, 1577169000659874226L).flags(2048).indexId(12, 5397096973523312505L);
		entityBuilder.property("resource_state", 5).id(3, 3264937567328128763L);
		entityBuilder.property("polyline", 9).id(4, 2514980968742007429L);
		entityBuilder.property("summary_polyline", 9).id(5, 6615455747833776824L);
		entityBuilder.entityDone();
	}

	/**
	 * PreferencesEntity keeps settings mostly as four per-bike copies (Bike1 to Bike4) of each
	 * sensor's device number, in-use flag and type. Device numbers, wheel circumference,
	 * heart-rate zones, userWeight and ftp are stored as Strings.
	 */
	private static void buildEntityPreferencesEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PreferencesEntity");
		entityBuilder.id(27, 5152212197458021220L).lastPropertyId(117, 1721845517016367558L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3537778698327197903L).flags(1);
		entityBuilder.property("cadenceSensorDeviceNumberBike1", 9).id(2, 3667331999992659488L);
		entityBuilder.property("cadenceSensorDeviceNumberBike2", 9).id(3, 1263248956825404802L);
		entityBuilder.property("cadenceSensorDeviceNumberBike3", 9).id(4, 8637203585685146372L);
		entityBuilder.property("cadenceSensorDeviceNumberBike4", 9).id(5, 5670542701020769997L);
		entityBuilder.property("cadenceSensorUsedBike1", 1).id(6, 4911810497031759220L);
		entityBuilder.property("cadenceSensorUsedBike2", 1).id(7, 92966180112945855L);
		entityBuilder.property("cadenceSensorUsedBike3", 1).id(8, 2038908915229693903L);
		entityBuilder.property("cadenceSensorUsedBike4", 1).id(9, 2999970629348588630L);
		entityBuilder.property("cadenceSensorTypeBike1", 5).id(10, 1407705675561127068L);
		entityBuilder.property("cadenceSensorTypeBike2", 5).id(11, 4111930999933433796L);
		entityBuilder.property("cadenceSensorTypeBike3", 5).id(12, 4218048965857862946L);
		entityBuilder.property("cadenceSensorTypeBike4", 5).id(13, 6843031480349273194L);
		entityBuilder.property("powerDeviceNumberBike1", 9).id(14, 2018760249930501975L);
		entityBuilder.property("powerDeviceNumberBike2", 9).id(15, 1244773135320483612L);
		entityBuilder.property("powerDeviceNumberBike3", 9).id(16, 5703785511025246893L);
		entityBuilder.property("powerDeviceNumberBike4", 9).id(17, 1072485465550159028L);
		entityBuilder.property("powerMeterUsedBike1", 1).id(18, 8621924610890824249L);
		entityBuilder.property("powerMeterUsedBike2", 1).id(19, 4434294548496181435L);
		entityBuilder.property("powerMeterUsedBike3", 1).id(20, 3776486801395812581L);
		entityBuilder.property("powerMeterUsedBike4", 1).id(21, 1922794626903767174L);
		entityBuilder.property("powerDeviceSensorTypeBike1", 5).id(22, 8765706883021990867L);
		entityBuilder.property("powerDeviceSensorTypeBike2", 5).id(23, 176979757160056034L);
		entityBuilder.property("powerDeviceSensorTypeBike3", 5).id(24, 5208697455545355249L);
		entityBuilder.property("powerDeviceSensorTypeBike4", 5).id(25, 4376742880510647792L);
		entityBuilder.property("speedSensorDeviceNumberBike1", 9).id(26, 2023444626859289429L);
		entityBuilder.property("speedSensorDeviceNumberBike2", 9).id(27, 1269297278809876852L);
		entityBuilder.property("speedSensorDeviceNumberBike3", 9).id(28, 3902080004493793361L);
		entityBuilder.property("speedSensorDeviceNumberBike4", 9).id(29, 5345856297546139554L);
		entityBuilder.property("speedSensorUsedBike1", 1).id(30, 9181683248632984373L);
		entityBuilder.property("speedSensorUsedBike2", 1).id(31, 8581612056603562406L);
		entityBuilder.property("speedSensorUsedBike3", 1).id(32, 7861539709617873705L);
		entityBuilder.property("speedSensorUsedBike4", 1).id(33, 8073243875136875100L);
		entityBuilder.property("speedSensorTypeBike1", 5).id(34, 5299971755731304992L);
		entityBuilder.property("speedSensorTypeBike2", 5).id(35, 164014585560772452L);
		entityBuilder.property("speedSensorTypeBike3", 5).id(36, 8255090873412241033L);
		entityBuilder.property("speedSensorTypeBike4", 5).id(37, 5498920335185524266L);
		entityBuilder.property("speedSensorUseGpsBike1", 1).id(38, 204241103151537103L);
		entityBuilder.property("speedSensorUseGpsBike2", 1).id(39, 4113494635157602070L);
		entityBuilder.property("speedSensorUseGpsBike3", 1).id(40, 3065980571979603496L);
		entityBuilder.property("speedSensorUseGpsBike4", 1).id(41, 5530959309450223083L);
		entityBuilder.property("temperatureSensorDeviceNumberBike1", 9).id(42, 7865229973777021005L);
		entityBuilder.property("temperatureSensorDeviceNumberBike2", 9).id(43, 8964361958932656538L);
		entityBuilder.property("temperatureSensorDeviceNumberBike3", 9).id(44, 8030506311018900181L);
		entityBuilder.property("temperatureSensorDeviceNumberBike4", 9).id(45, 7943543079687076467L);
		entityBuilder.property("temperatureSensorUsedBike1", 1).id(46, 8939582253811738793L);
		entityBuilder.property("temperatureSensorUsedBike2", 1).id(47, 8690833429349613471L);
		entityBuilder.property("temperatureSensorUsedBike3", 1).id(48, 4699612660305838271L);
		entityBuilder.property("temperatureSensorUsedBike4", 1).id(49, 6348712579084978053L);
		entityBuilder.property("temperatureSensorTypeBike1", 5).id(50, 589265716173008925L);
		entityBuilder.property("temperatureSensorTypeBike2", 5).id(51, 3530136983079644367L);
		entityBuilder.property("temperatureSensorTypeBike3", 5).id(52, 9086148299401103047L);
		entityBuilder.property("temperatureSensorTypeBike4", 5).id(53, 6391792197080552125L);
		// The bikeRadar group uses ids 104 to 115, above the 54 to 103 range of the settings
		// declared after it.
		entityBuilder.property("bikeRadarSensorDeviceNumberBike1", 9).id(104, 4115954335979771899L);
		entityBuilder.property("bikeRadarSensorDeviceNumberBike2", 9).id(105, 7636203535472031880L);
		entityBuilder.property("bikeRadarSensorDeviceNumberBike3", 9).id(106, 7304990879704933304L);
		entityBuilder.property("bikeRadarSensorDeviceNumberBike4", 9).id(107, 2660459261176882592L);
		entityBuilder.property("bikeRadarSensorUsedBike1", 1).id(108, 5548960396553724981L);
		entityBuilder.property("bikeRadarSensorUsedBike2", 1).id(109, 6397918844886106546L);
		entityBuilder.property("bikeRadarSensorUsedBike3", 1).id(110, 6144116188652609997L);
		entityBuilder.property("bikeRadarSensorUsedBike4", 1).id(111, 5896006069342966064L);
		entityBuilder.property("bikeRadarSensorTypeBike1", 5).id(112, 1070666079106622354L);
		entityBuilder.property("bikeRadarSensorTypeBike2", 5).id(113, 3641474593874146773L);
		entityBuilder.property("bikeRadarSensorTypeBike3", 5).id(114, 2842290555824476860L);
		entityBuilder.property("bikeRadarSensorTypeBike4", 5).id(115, 7304898288021300969L);
		entityBuilder.property("autoZeroStatusBike1", 1).id(54, 6151925875729431599L);
		entityBuilder.property("autoZeroStatusBike2", 1).id(55, 4784212044058755291L);
		entityBuilder.property("autoZeroStatusBike3", 1).id(56, 1814915128449591749L);
		entityBuilder.property("autoZeroStatusBike4", 1).id(57, 7732725088052542536L);
		entityBuilder.property("bike", 5).id(58, 2585581996153174796L);
		entityBuilder.property("bike1Type", 5).id(99, 2180892158282573674L);
		entityBuilder.property("bike2Type", 5).id(100, 2292801128359590638L);
		entityBuilder.property("bike3Type", 5).id(101, 5985431769019938273L);
		entityBuilder.property("bike4Type", 5).id(102, 1298612367047680354L);
		entityBuilder.property("circumferenceBike1", 9).id(59, 3671201984058994136L);
		entityBuilder.property("circumferenceBike2", 9).id(60, 8920975743582960251L);
		entityBuilder.property("circumferenceBike3", 9).id(61, 8225303399974551672L);
		entityBuilder.property("circumferenceBike4", 9).id(62, 193731444821355527L);
		entityBuilder.property("highRecordingInterval", 1).id(63, 5718947434677160407L);
		entityBuilder.property("hrmDeviceNumber", 9).id(64, 815852193447094174L);
		entityBuilder.property("hrmSensorUsed", 1).id(65, 3364558977219761580L);
		entityBuilder.property("hrSensorType", 5).id(66, 7901375086390257213L);
		entityBuilder.property("isSpdCadCombinedSensorBike1", 1).id(67, 612894364077517281L);
		entityBuilder.property("isSpdCadCombinedSensorBike2", 1).id(68, 2251969171859340523L);
		entityBuilder.property("isSpdCadCombinedSensorBike3", 1).id(69, 322611795414997311L);
		entityBuilder.property("isSpdCadCombinedSensorBike4", 1).id(70, 8785025337754033879L);
		entityBuilder.property("liveSegments", 1).id(71, 5292722884733167356L);
		entityBuilder.property("mapRefreshRate", 5).id(72, 6935237150330955173L);
		entityBuilder.property("navigationRefreshRate", 5).id(73, 5104530653731646295L);
		entityBuilder.property("screenRefreshRate", 5).id(74, 8728583460240168138L);
		entityBuilder.property("altitudeReferencePoint", 9).id(75, 5694580053640038115L);
		entityBuilder.property("heartRateMax", 9).id(76, 4306247081805074059L);
		entityBuilder.property("heartRateRest", 9).id(77, 5655216040975757356L);
		entityBuilder.property("heartRateZone1", 9).id(78, 7206854286870318185L);
		entityBuilder.property("heartRateZone2", 9).id(79, 7747579161300085189L);
		entityBuilder.property("heartRateZone3", 9).id(80, 2949034781109728348L);
		entityBuilder.property("heartRateZone4", 9).id(81, 2277472526011939243L);
		entityBuilder.property("heartRateZone5", 9).id(82, 5792742430142276455L);
		entityBuilder.property("heartRateZone6", 9).id(83, 289139571848244167L);
		entityBuilder.property("userWeight", 9).id(84, 4552231065682951319L);
		entityBuilder.property("ftp", 9).id(85, 6194973577902299248L);
		entityBuilder.property("courseLoaded", 1).id(86, 3593384420407955312L);
		entityBuilder.property("gpsStatus", 1).id(87, 6637074950757303587L);
		entityBuilder.property("gpsFused", 1).id(116, 6558553046843936282L);
		entityBuilder.property("referencePointStatus", 1).id(88, 7598052527720735101L);
		entityBuilder.property("altitudeCalibrationStatus", 1).id(89, 4878220010939635257L);
		entityBuilder.property("powerAvgWithZeros", 1).id(90, 5580087116731740585L);
		entityBuilder.property("cadenceAvgWithZeros", 1).id(91, 105526719624210286L);
		entityBuilder.property("autoPauseStatus", 1).id(92, 1533505658253772281L);
		entityBuilder.property("spoofProductDevice", 1).id(93, 1151452968564461277L);
		entityBuilder.property("messageSounds", 1).id(94, 7982802868479720065L);
		entityBuilder.property("autoPauseSpeed", 5).id(95, 2907827147203562317L);
		entityBuilder.property("currentCountry", 5).id(96, 4616961569172012989L);
		entityBuilder.property("measurementSystem", 5).id(97, 9201840806757028547L);
		entityBuilder.property("gpsAccuracyThreshold", 9).id(117, 1721845517016367558L);
		entityBuilder.property("autoConnectSensors", 1).id(98, 7124578232273257298L);
		entityBuilder.property("pressureSensorUsed", 1).id(103, 579517014605250178L);
		entityBuilder.entityDone();
	}

	/**
	 * RecordEntity has entity id 1 and stores one time-stamped sample per row. Two indexes,
	 * activityId (31) and time (34), allow samples to be selected by activity and by time.
	 */
	private static void buildEntityRecordEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecordEntity");
		entityBuilder.id(1, 6095246452028454527L).lastPropertyId(25, 2716595390768666788L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 1573724260608362053L).flags(1);
		entityBuilder.property("activityId", 6).id(20, 3656388448451868181L).flags(8).indexId(31, 7719399396159804190L);
		entityBuilder.property("systemTime", 6).id(2, 8161952911528597859L);
		entityBuilder.property("time", 6).id(21, 5871291925366709613L).flags(8).indexId(34, 9066707681857021101L);
		entityBuilder.property("latitude", 8).id(4, 6369028153727063247L);
		entityBuilder.property("longitude", 8).id(5, 2761032407538871800L);
		entityBuilder.property("speed", 8).id(6, 3353318046864181123L);
		entityBuilder.property("distance", 8).id(7, 8024756852827992499L);
		entityBuilder.property("power", 8).id(8, 6172311221838886404L);
		entityBuilder.property("leftRightBalance", 8).id(9, 5154441344644033557L);
		entityBuilder.property("leftPedalSmoothness", 8).id(10, 662652277240805917L);
		entityBuilder.property("rightPedalSmoothness", 8).id(11, 654151823076525811L);
		entityBuilder.property("combinedPedalSmoothness", 8).id(12, 1551047018137296314L);
		entityBuilder.property("leftTorqueEffectiveness", 8).id(13, 9096928563325057031L);
		entityBuilder.property("rightTorqueEffectiveness", 8).id(14, 8128315614766882907L);
		entityBuilder.property("altitude", 8).id(15, 7686083613625543322L);
		entityBuilder.property("grade", 8).id(16, 7438620023936132369L);
		entityBuilder.property("cadence", 8).id(17, 2442630011077884640L);
		entityBuilder.property("heartRate", 8).id(18, 6418916496673998378L);
		entityBuilder.property("temperature", 8).id(19, 5800264382847679611L);
		entityBuilder.property("rotationVectorX", 8).id(22, 6263435924803392943L);
		entityBuilder.property("rotationVectorY", 8).id(23, 5997269889549246886L);
		entityBuilder.property("rotationVectorZ", 8).id(24, 8536075261010768420L);
		entityBuilder.property("rotationVectorW", 8).id(25, 2716595390768666788L);
		entityBuilder.entityDone();
	}

	/**
	 * Route links to other entities in two ways. It has to-one links to Athlete and Map through
	 * virtual relation properties, and to-many lists of Segment and RouteDirection through
	 * standalone relations.
	 */
	private static void buildEntityRoute(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Route");
		entityBuilder.id(11, 5772981250822924980L).lastPropertyId(16, 7515920590718078971L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 2523826955613702184L).flags(1);
		entityBuilder.property("strava_id", 6).id(16, 7515920590718078971L).flags(8).indexId(35, 1428413944766354720L);
		entityBuilder.property("resource_state", 5).id(3, 8335510197454235773L);
		entityBuilder.property("name", 9).id(4, 1366181058197473279L);
		entityBuilder.property("description", 9).id(5, 3456715008502337887L);
		entityBuilder.property("distance", 7).id(6, 5173622271635418924L);
		entityBuilder.property("elevation_gain", 7).id(7, 5527652816571344863L);
		entityBuilder.property("type", 5).id(8, 4323593665959487171L);
		entityBuilder.property("sub_type", 5).id(9, 6317120154903132392L);
		entityBuilder.property("PRIVATE", 1).id(10, 426846717170928257L);
		entityBuilder.property("starred", 1).id(11, 7311839392860593154L);
		entityBuilder.property("timestamp", 6).id(12, 5394223269442500303L);
		entityBuilder.property("estimated_moving_time", 5).id(13, 7122793610183654773L);
		// Index 15 covers the Athlete target id and index 16 covers the Map target id. Both use
		// flags 1544, so rows with no target (id 0) are left out of those indexes.
		entityBuilder.property("athleteRelationId", "Athlete", "athleteRelation", 11).id(14, 1622905821702888830L).flags(1544).indexId(15, 2243603344062033354L);
		entityBuilder.property("mapRelationId", "Map", "mapRelation", 11).id(15, 5781338518466424322L).flags(1544).indexId(16, 2007502988856385216L);
		entityBuilder.relation("segmentsRelation", 6, 6115163434449241503L, 12, 1796311300820205964L);
		entityBuilder.relation("directionsRelation", 7, 3049630929666931692L, 10, 3956655997890191054L);
		entityBuilder.entityDone();
	}

	/**
	 * RouteDirection stores a Float distance, an Int action and a name, plus a to-one reference to
	 * Route in the indexed virtual property routeRelationId (index 13).
	 */
	private static void buildEntityRouteDirection(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RouteDirection");
		entityBuilder.id(10, 3956655997890191054L).lastPropertyId(6, 1933726276666122541L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3553657949262084904L).flags(1);
		entityBuilder.property("strava_id", 6).id(6, 1933726276666122541L).flags(8).indexId(28, 937279538167610707L);
		entityBuilder.property("distance", 7).id(2, 8622915059130122339L);
		entityBuilder.property("action", 5).id(3, 7161131522377418000L);
		entityBuilder.property("name", 9).id(4, 3297275590139247739L);
		entityBuilder.property("routeRelationId", "Route", "routeRelation", 11).id(5, 3897823386975144532L).flags(1544).indexId(13, 4653197905158960615L);
		entityBuilder.entityDone();
	}

	/**
	 * RouteEntity maps a routeId, indexed as 37, to a lineColor String and an Int startRow to
	 * endRow span.
	 */
	private static void buildEntityRouteEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RouteEntity");
		entityBuilder.id(18, 4787542694183562058L).lastPropertyId(5, 5895873988315083020L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 8144371184926576872L).flags(1);
		entityBuilder.property("routeId", 6).id(2, 1059371150024623690L).flags(8).indexId(37, 2851230549051431497L);
		entityBuilder.property("lineColor", 9).id(3, 7775982823226621146L);
		entityBuilder.property("startRow", 5).id(4, 1797717176299296487L);
		entityBuilder.property("endRow", 5).id(5, 5895873988315083020L);
		entityBuilder.entityDone();
	}

	/**
	 * Segment has five to-one links: start and end points both to LatLngEntity, athlete_pr_effort
	 * to SegmentEffort, athlete_segment_stats to SummaryPRSegmentEffort, and map to Map. Each link
	 * is a virtual property with its own index.
	 */
	private static void buildEntitySegment(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Segment");
		entityBuilder.id(12, 1796311300820205964L).lastPropertyId(33, 9061424569224517583L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 1500926727197723600L).flags(1);
		entityBuilder.property("strava_id", 6).id(2, 4930984442676238453L).flags(8).indexId(17, 6631755124900752045L);
		entityBuilder.property("resource_state", 5).id(3, 1573981376607838729L);
		entityBuilder.property("name", 9).id(4, 1673352273171654572L);
		entityBuilder.property("activity_type", 9).id(5, 1444436344748165950L);
		// Distances, grades, elevations and coordinates here use code 7 (Float), unlike the Double
		// coordinates of LatLngEntity.
		entityBuilder.property("distance", 7).id(6, 3890398421321935759L);
		entityBuilder.property("average_grade", 7).id(7, 7393305762650284017L);
		entityBuilder.property("maximum_grade", 7).id(8, 1426413791708054419L);
		entityBuilder.property("elevation_high", 7).id(9, 3996430074909808409L);
		entityBuilder.property("elevation_low", 7).id(10, 5296227624059143933L);
		entityBuilder.property("start_latitude", 7).id(11, 1103301758382636334L);
		entityBuilder.property("start_longitude", 7).id(12, 7911330664784498781L);
		entityBuilder.property("end_latitude", 7).id(13, 6439591260569256998L);
		entityBuilder.property("end_longitude", 7).id(14, 2507541846853245817L);
		entityBuilder.property("climb_category", 5).id(15, 5968671468530775088L);
		entityBuilder.property("city", 9).id(16, 253531646764186840L);
		entityBuilder.property("state", 9).id(17, 4578276187684851263L);
		entityBuilder.property("country", 9).id(18, 4824785068759302976L);
		entityBuilder.property("PRIVATE", 1).id(19, 8647628847732031487L);
		entityBuilder.property("starred", 1).id(20, 8112463200793848399L);
		entityBuilder.property("created_at", 9).id(21, 6808740612351513296L);
		entityBuilder.property("updated_at", 9).id(22, 7661999691352340817L);
		entityBuilder.property("total_elevation_gain", 7).id(23, 7745573133681173943L);
		entityBuilder.property("effort_count", 5).id(24, 5544434286489574775L);
		entityBuilder.property("athlete_count", 5).id(25, 948040112162656742L);
		entityBuilder.property("hazardous", 1).id(26, 4195231523865399162L);
		entityBuilder.property("star_count", 5).id(27, 4931983597264847604L);
		entityBuilder.property("useForStravaLiveSegments", 1).id(33, 9061424569224517583L);
		entityBuilder.property("start_latlngRelationId", "LatLngEntity", "start_latlngRelation", 11).id(28, 3528402107154109644L).flags(1544).indexId(18, 3114090194194387753L);
		entityBuilder.property("end_latlngRelationId", "LatLngEntity", "end_latlngRelation", 11).id(29, 7328525978031053456L).flags(1544).indexId(19, 5747889581343191698L);
		entityBuilder.property("athlete_pr_effortRelationId", "SegmentEffort", "athlete_pr_effortRelation", 11).id(30, 3267308438910864629L).flags(1544).indexId(20, 1901075561382845637L);
		entityBuilder.property("athlete_segment_statsRelationId", "SummaryPRSegmentEffort", "athlete_segment_statsRelation", 11).id(32, 8184617408382142780L).flags(1544).indexId(38, 1946012077479984510L);
		entityBuilder.property("mapRelationId", "Map", "mapRelation", 11).id(31, 2155227755006388723L).flags(1544).indexId(21, 7794108287738712089L);
		entityBuilder.entityDone();
	}

	/**
	 * SegmentEffort has two indexed Long keys, strava_id (22) and segment_strava_id (41), and
	 * three to-one links to Activity, Athlete and Segment.
	 */
	private static void buildEntitySegmentEffort(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SegmentEffort");
		entityBuilder.id(13, 5852082297167299793L).lastPropertyId(25, 1083739018943679970L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 2977374448699325617L).flags(1);
		entityBuilder.property("strava_id", 6).id(2, 5642292893940191366L).flags(8).indexId(22, 2580289611373745853L);
		entityBuilder.property("elapsed_time", 5).id(3, 1202972362397401253L);
		entityBuilder.property("start_date", 9).id(4, 4980823563223295411L);
		entityBuilder.property("start_date_local", 9).id(5, 187066563278684919L);
		entityBuilder.property("distance", 7).id(6, 655969584956597517L);
		entityBuilder.property("is_kom", 1).id(7, 9167328134244742590L);
		entityBuilder.property("name", 9).id(8, 6790591371197208609L);
		entityBuilder.property("moving_time", 5).id(9, 3159980874861126454L);
		entityBuilder.property("start_index", 5).id(10, 5373878985093901468L);
		entityBuilder.property("end_index", 5).id(11, 6484920401142755390L);
		entityBuilder.property("average_cadence", 7).id(12, 1020809555447925187L);
		entityBuilder.property("average_watts", 7).id(13, 3395282292152626299L);
		entityBuilder.property("device_watts", 1).id(14, 958305966030166594L);
		entityBuilder.property("average_heartrate", 7).id(15, 8174999545083524816L);
		entityBuilder.property("max_heartrate", 7).id(16, 7605152962691053450L);
		entityBuilder.property("segment_strava_id", 6).id(24, 537053013318950648L).flags(8).indexId(41, 8861498092807653886L);
		entityBuilder.property("kom_rank", 5).id(17, 3095392604172183198L);
		entityBuilder.property("pr_rank", 5).id(18, 5242299148394629588L);
		entityBuilder.property("hidden", 1).id(19, 3901862519905940502L);
		entityBuilder.property("useForStravaLiveSegments", 1).id(25, 1083739018943679970L);
		entityBuilder.property("activityRelationId", "Activity", "activityRelation", 11).id(20, 2654140617154795943L).flags(1544).indexId(23, 1411234149941475149L);
		entityBuilder.property("athleteRelationId", "Athlete", "athleteRelation", 11).id(21, 4486787675043923817L).flags(1544).indexId(24, 152763653729835409L);
		entityBuilder.property("segmentRelationId", "Segment", "segmentRelation", 11).id(22, 4555374664625225165L).flags(1544).indexId(25, 6594955667440447245L);
		entityBuilder.entityDone();
	}

	/**
	 * SegmentEffortEntity holds one timed pass over a segment, indexed by activityId (53) and
	 * segmentId (54). It also has a to-one link to Segment through index 55.
	 */
	private static void buildEntitySegmentEffortEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SegmentEffortEntity");
		entityBuilder.id(26, 4321051698857414787L).lastPropertyId(10, 386446593157616318L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 6575843636567020061L).flags(1);
		entityBuilder.property("activityId", 6).id(2, 8176280584169346158L).flags(8).indexId(53, 5654110313850559654L);
		entityBuilder.property("segmentId", 6).id(3, 624003880875004728L).flags(8).indexId(54, 4469816554117241723L);
		entityBuilder.property("segmentEffortStartTimerTime", 6).id(4, 417817248598571253L);
		entityBuilder.property("segmentEffortEndTimerTime", 6).id(5, 1152502599081626571L);
		// The effort time and the three deltas are Doubles, while the start and end timer times on
		// the previous two lines are Longs.
		entityBuilder.property("segmentEffortTime", 8).id(6, 80596514646202807L);
		entityBuilder.property("segmentPrTimeDelta", 8).id(7, 1410059686866528636L);
		entityBuilder.property("segmentSecondTimeDelta", 8).id(8, 3886852922966773726L);
		entityBuilder.property("segmentThirdTimeDelta", 8).id(9, 4103811565420153095L);
		entityBuilder.property("segmentRelationId", "Segment", "segmentRelation", 11).id(10, 386446593157616318L).flags(1544).indexId(55, 747911592340587281L);
		entityBuilder.entityDone();
	}

	/**
	 * SegmentEffortStream groups one effort's three streams. It has indexed segment and effort ids
	 * and one to-one link each to DistanceStream, TimeStream and LatLngStream.
	 */
	private static void buildEntitySegmentEffortStream(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SegmentEffortStream");
		entityBuilder.id(20, 885361301737784800L).lastPropertyId(9, 3958450567681683785L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 6331742819916245703L).flags(1);
		entityBuilder.property("strava_segment_id", 6).id(6, 6602249881511548054L).flags(8).indexId(43, 8272397480203337059L);
		entityBuilder.property("strava_segment_effort_id", 6).id(2, 6185217675770749117L).flags(8).indexId(42, 6671479587491882591L);
		entityBuilder.property("distanceStreamRelationId", "DistanceStream", "distanceStreamRelation", 11).id(7, 8828708164555536904L).flags(1544).indexId(45, 3858498012201824893L);
		entityBuilder.property("timeStreamRelationId", "TimeStream", "timeStreamRelation", 11).id(8, 4047502773256670108L).flags(1544).indexId(48, 7851005751719084849L);
		entityBuilder.property("latlngStreamRelationId", "LatLngStream", "latlngStreamRelation", 11).id(9, 3958450567681683785L).flags(1544).indexId(49, 3835306790606549108L);
		entityBuilder.entityDone();
	}

	/**
	 * SessionEntity uses the same cumulative, average, counter and NanTime pattern as LapEntity,
	 * but for a whole activity row found through the activityId index 32.
	 */
	private static void buildEntitySessionEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SessionEntity");
		entityBuilder.id(16, 1185607245330207824L).lastPropertyId(81, 2031567605193674096L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 6274104697208331712L).flags(1);
		entityBuilder.property("activityId", 6).id(2, 3472312423832339571L).flags(8).indexId(32, 9105641421352000019L);
		entityBuilder.property("laps", 5).id(26, 3514843688091579451L);
		entityBuilder.property("startTime", 6).id(27, 7082340485076366540L);
		entityBuilder.property("totalElapsedTime", 6).id(28, 5690032294958751431L);
		entityBuilder.property("totalTimerTime", 6).id(67, 8129873229450360267L);
		entityBuilder.property("startPositionLatitude", 8).id(30, 5021308228136957386L);
		entityBuilder.property("startPositionLongitude", 8).id(31, 4517268922843266845L);
		entityBuilder.property("maxSpeed", 8).id(32, 1965898754660613386L);
		entityBuilder.property("averageSpeed", 8).id(33, 6834524369888333817L);
		entityBuilder.property("maxPower", 8).id(34, 4968234381492513969L);
		entityBuilder.property("cumulativePower", 8).id(49, 4318899435967788862L);
		entityBuilder.property("averagePower", 8).id(35, 4246472129921134948L);
		entityBuilder.property("powerNanTime", 8).id(74, 2081869376866906441L);
		entityBuilder.property("cumulativeNormalizedPower", 6).id(69, 2404511351378286415L);
		entityBuilder.property("normalizedPowerCounter", 6).id(70, 7690148260632437678L);
		entityBuilder.property("normalizedPower", 8).id(71, 3824541543588733967L);
		entityBuilder.property("cumulativeLeftRightBalance", 8).id(51, 7556194902462671236L);
		entityBuilder.property("averageLeftRightBalance", 8).id(36, 8847579647206927753L);
		entityBuilder.property("leftRightBalanceNanTime", 8).id(75, 1081518010327553454L);
		entityBuilder.property("cumulativeLeftPedalSmoothness", 8).id(53, 6171716234759449887L);
		entityBuilder.property("averageLeftPedalSmoothness", 8).id(37, 957176921616812804L);
		entityBuilder.property("leftPedalSmoothnessNanTime", 8).id(76, 2911752786829967124L);
		entityBuilder.property("cumulativeRightPedalSmoothness", 8).id(55, 6225050483732562565L);
		entityBuilder.property("averageRightPedalSmoothness", 8).id(38, 4258343292393344041L);
		entityBuilder.property("rightPedalSmoothnessNanTime", 8).id(77, 7693443655291589948L);
		entityBuilder.property("cumulativeCombinedPedalSmoothness", 8).id(57, 3239779562639240560L);
		entityBuilder.property("averageCombinedPedalSmoothness", 8).id(39, 8273897680641320859L);
		entityBuilder.property("combinedPedalSmoothnessNanTime", 8).id(78, 8622507604622394741L);
		entityBuilder.property("cumulativeLeftTorqueEffectiveness", 8).id(59, 5458732571201127556L);
		entityBuilder.property("averageLeftTorqueEffectiveness", 8).id(40, 2904299979308052630L);
		entityBuilder.property("leftTorqueEffectivenessNanTime", 8).id(79, 8242288187189322979L);
		entityBuilder.property("cumulativeRightTorqueEffectiveness", 8).id(61, 3921997700426000372L);
		entityBuilder.property("averageRightTorqueEffectiveness", 8).id(41, 5229464175793091728L);
		entityBuilder.property("rightTorqueEffectivenessNanTime", 8).id(80, 2710848548302057854L);
		entityBuilder.property("distance", 8).id(42, 775129407798113021L);
		entityBuilder.property("maxHeartRate", 8).id(43, 1842994563132555730L);
		entityBuilder.property("cumulativeHeartRate", 8).id(63, 2112911163462053645L);
		entityBuilder.property("heartRateCounter", 5).id(64, 6183398939723314979L);
		entityBuilder.property("averageHeartRate", 8).id(44, 3149451859607627597L);
		entityBuilder.property("heartRateNanTime", 8).id(81, 2031567605193674096L);
		entityBuilder.property("ascent", 8).id(45, 7144428180816812148L);
		entityBuilder.property("descent", 8).id(46, 8893979062586268385L);
		entityBuilder.property("maxCadence", 8).id(47, 6803922928714727137L);
		entityBuilder.property("cumulativeCadence", 8).id(65, 3258002412914637757L);
		entityBuilder.property("cadenceCounter", 6).id(68, 2296612049695247995L);
		entityBuilder.property("averageCadence", 8).id(48, 3954044503322650532L);
		// trainingStressScore and intensityFactor are kept per session here, as in
		// ActivityDataEntity, but LapEntity has no such fields.
		entityBuilder.property("trainingStressScore", 8).id(72, 5563383402499023886L);
		entityBuilder.property("intensityFactor", 8).id(73, 4094891449516506683L);
		entityBuilder.entityDone();
	}

	/**
	 * SummaryPRSegmentEffort keeps an indexed pr_activity_id (index 39) with the elapsed time,
	 * date String and effort count. Segment links to it through athlete_segment_statsRelationId.
	 */
	private static void buildEntitySummaryPRSegmentEffort(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SummaryPRSegmentEffort");
		entityBuilder.id(19, 825090487033420173L).lastPropertyId(5, 3251506132588719584L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 5770834412203656329L).flags(1);
		entityBuilder.property("pr_activity_id", 6).id(2, 5671593554313237005L).flags(8).indexId(39, 330651560367892876L);
		entityBuilder.property("pr_elapsed_time", 5).id(3, 519185596214559421L);
		entityBuilder.property("pr_date", 9).id(4, 6856047228990033219L);
		entityBuilder.property("effort_count", 5).id(5, 3251506132588719584L);
		entityBuilder.entityDone();
	}

	/**
	 * TimeStream repeats the stream layout of DistanceStream and LatLngStream, with its effort id
	 * indexed as 50.
	 */
	private static void buildEntityTimeStream(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TimeStream");
		entityBuilder.id(25, 710083870683553076L).lastPropertyId(6, 5901443507315231528L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 5966756506972871779L).flags(1);
		entityBuilder.property("strava_segment_effort_id", 6).id(2, 8108676345523134008L).flags(8).indexId(50, 4589055292755776392L);
		entityBuilder.property("dataJsonArray", 9).id(3, 7253377673897823515L);
		entityBuilder.property("series_type", 9).id(4, 5471682569489466592L);
		entityBuilder.property("original_size", 5).id(5, 6313781890756801025L);
		entityBuilder.property("resolution", 9).id(6, 5901443507315231528L);
		entityBuilder.entityDone();
	}

	private static void buildEntityTrainingPeaksWorkout(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TrainingPeaksWorkout");
		entityBuilder.id(33, 8694880436037916168L).lastPropertyId(10, 9004551483522185966L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 2046920499882024759L).flags(1);
		entityBuilder.property("trainingPeaks_id", 6).id(2, 306030267408256583L).flags(8).indexId(58, 3088798570129957660L);
		entityBuilder.property("Title", 9).id(3, 9154636140687880945L);
		// Description has id 10, the last property id, even though it is declared second after
		// Title.
		entityBuilder.property("Description", 9).id(10, 9004551483522185966L);
		entityBuilder.property("WorkoutDay", 9).id(4, 8845923873433367332L);
		entityBuilder.property("WorkoutType", 9).id(5, 3129635142260402247L);
		entityBuilder.property("TotalTimePlanned", 9).id(6, 1152706816256130955L);
		// Flag 2 is ObjectBox's NON_PRIMITIVE_TYPE, so DistancePlanned, TssPlanned and IFPlanned
		// map to boxed Double fields that can hold null instead of a primitive default.
		entityBuilder.property("DistancePlanned", 8).id(7, 8084945579328256487L).flags(2);
		entityBuilder.property("TssPlanned", 8).id(8, 7462664696479522880L).flags(2);
		entityBuilder.property("IFPlanned", 8).id(9, 3576714770035987788L).flags(2);
		entityBuilder.entityDone();
	}

	private static void buildEntityWorkoutEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorkoutEntity");
		entityBuilder.id(30, 7338175311774198034L).lastPropertyId(8, 6045277861844503279L);
		entityBuilder.property("id", 6).id(1, 7034231644133669771L).flags(1);
		entityBuilder.property("third_party_id", 6).id(8, 6045277861844503279L).flags(8).indexId(59, 7569082230695572926L);
		entityBuilder.property("workoutTitle", 9).id(2, 5006402107168500058L);
		entityBuilder.property("workoutDescription", 9).id(3, 4022216227939826007L);
		entityBuilder.property("dateCreated", 9).id(4, 8204561518980603546L);
		entityBuilder.property("datePlanned", 9).id(5, 2037545449709163821L);
		entityBuilder.property("loaded", 1).id(6, 1019637010537215297L);
		entityBuilder.property("duration", 6).id(7, 8379019629837607773L);
		entityBuilder.entityDone();
	}

	private static void buildEntityWorkoutStepEntity(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorkoutStepEntity");
		entityBuilder.id(31, 408377996904631899L).lastPropertyId(14, 3850031457361891228L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 8990705980277876534L).flags(1);
		entityBuilder.property("workoutStep", 5).id(2, 8856986576420347027L);
		entityBuilder.property("workoutStepName", 9).id(3, 5761618649618325939L);
		entityBuilder.property("durationTime", 6).id(4, 2871664222598259268L);
		entityBuilder.property("targetType", 5).id(5, 1722377709313238048L);
		entityBuilder.property("targetPowerLow", 8).id(6, 8617832681569033559L);
		entityBuilder.property("targetPowerHigh", 8).id(7, 6629959048862867416L);
		entityBuilder.property("targetHeartRateLow", 5).id(8, 5899419967551247477L);
		entityBuilder.property("targetHeartRateHigh", 5).id(9, 6106945258058109235L);
		entityBuilder.property("targetCadenceLow", 5).id(10, 718186362455222249L);
		entityBuilder.property("targetCadenceHigh", 5).id(11, 2400868400062614393L);
		entityBuilder.property("active", 1).id(12, 8376008176960649886L);
		entityBuilder.property("durationExtensionTime", 6).id(13, 4754673484777573301L);
		entityBuilder.property("workoutEntityRelationId", "WorkoutEntity", "workoutEntityRelation", 11).id(14, 3850031457361891228L).flags(1544).indexId(56, 9118115120356767700L);
		entityBuilder.entityDone();
	}

	/**
	 * WorkoutTextMessage pairs an Int timeOffSet with a String message and points to its
	 * WorkoutStepEntity through a to-one indexed as 57. WorkoutEntity, its steps and these
	 * messages therefore form a chain of to-one links.
	 */
	private static void buildEntityWorkoutTextMessage(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorkoutTextMessage");
		entityBuilder.id(32, 2800182165926778086L).lastPropertyId(4, 4582850319829941967L);
		entityBuilder.flags(1);
		entityBuilder.property("id", 6).id(1, 3181457565750409471L).flags(1);
		entityBuilder.property("timeOffSet", 5).id(2, 888052495924016797L);
		entityBuilder.property("textMessage", 9).id(3, 3684340917661626304L);
		entityBuilder.property("workoutStepEntityRelationId", "WorkoutStepEntity", "workoutStepEntityRelation", 11).id(4, 4582850319829941967L).flags(1544).indexId(57, 5814696698618685503L);
		entityBuilder.entityDone();
	}
}
