/*
 * Segments a set of flight data logs into timed flight manoeuvres and gathers summary figures:
 * peak altitude, peak horizontal speed and the track of positions. analyse parses and converts
 * each file in order, then hands the samples to buildSegments. buildSegments groups consecutive
 * samples into series, splits them where motion changes, drops or merges short, rotation-only and
 * near-duplicate pieces, and may record take-off and landing timings. analyse then turns every
 * series into an MVFlightTimings, with times relative to the first sample of that series's own
 * file. The instance fields hold per-run state that buildSegments fills and analyse reads back, so
 * the two must run in that order within one call.
 */
package com.dranoto.mvflightanalyser;

import android.location.Location;
import android.util.Log;

import com.dranoto.mvflightanalyser.data.parser.FlightDataConverter;
import com.dranoto.mvflightanalyser.data.parser.FlightDataParser;
import com.dranoto.mvflightanalyser.data.structures.FlightSample;
import com.dranoto.mvflightanalyser.data.structures.FlightSummary;
import com.dranoto.mvflightanalyser.data.structures.MVFlightAnalyserResult;
import com.dranoto.mvflightanalyser.data.structures.MVFlightTimings;
import com.dranoto.mvflightanalyser.data.structures.SampleSeries;
import com.dranoto.mvflightanalyser.utils.FlightMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FlightAnalyserEngine {
    private static String LOG_TAG								= "MVFlightAnalyserEngine";
    private FlightDataParser 	    reader;
    private FlightDataConverter 	processor;
    private String 					workDir;
    private ArrayList<String> 		filePaths;
    /**
     * Written by buildSegments, only for the first file (take-off) or the last file (landing), and
     * read by analyse after all files are done; analyse resets both to null at the start of each
     * run.
     */
    private MVFlightTimings			takeOffTimings, landingTimings;

    /**
     * Selects how aggressively segments are filtered: 0 applies every filter plus grouping and
     * location merging, 1 adds grouping only, 2 skips both and uses the shorter minimum duration.
     */
    private int							mode;
    /**
     * Time of the first sample of the first file and of the last sample of the last file; their
     * difference becomes the reported data duration.
     */
    private double						 firstTime, lastTime;
    /**
     * Collected across every file of a run and re-sorted ascending after each file, so the last
     * element is always the largest value seen so far.
     */
    private ArrayList<Float>			altitudes, speeds;
    /**
     * One Location per sample in the order the samples were read, across all files; it is never
     * sorted or filtered.
     */
    private ArrayList<Location>			locations;


    /**
     * Runs the whole pipeline over the given logs: files are handled strictly in list order, so
     * the first path supplies the start time and take-off, and the last path supplies the end time
     * and landing. Returns null when no paths are given.
     */
    public MVFlightAnalyserResult analyse(ArrayList<String> data_file_paths, String work_dir, int mode) {

        Log.i(LOG_TAG, "MVFlightAnalyser::processDataFilePathArray::" + " ::logBuild RELEASE_TIMESTAMP: 20180125_1043AM");

        // Returning before any state is touched leaves the fields from a previous run in place,
        // but they are all reset below before the next real use.
        if (data_file_paths == null || data_file_paths.size()==0){
            Log.d(LOG_TAG, "No url assets to begin flightAnalyser");
            return null;
        }

        // Cleared so that a take-off or landing found in an earlier call cannot leak into this
        // result when this run finds none.
        takeOffTimings = null;
        landingTimings = null;

        // Initializes the parsing variables
        workDir = work_dir;
        filePaths = data_file_paths;
        this.mode = mode;

        // Initializes the parsing classes
        if (reader == null)
            reader = new FlightDataParser();
        // The parser is created once and reused across runs, while the converter is rebuilt each
        // time because it is bound to the work directory of this call.
        processor = new FlightDataConverter(workDir);

        // Fresh lists per run; buildSegments appends to these as a side effect of each call.
        altitudes = new ArrayList<>();
        speeds = new ArrayList<>();
        locations = new ArrayList<>();

        // Records the first sample time of all data logs, so that other time values can be adjusted based on that
        final HashMap<String, Double> firstSampleTimeRecords = new HashMap<String, Double>();

        // Step 1: Process all the data logs and create the sample series for each file
        ArrayList<SampleSeries> allSeries = new ArrayList<>();
        for (int idx = 0; idx < filePaths.size(); idx++) {
            // Each file is parsed into raw records and converted to samples before segmenting;
            // every file must give at least one sample, because the first and last samples are
            // read below without a size check.
            ArrayList real_records = reader.parseFlightData(filePaths.get(idx), workDir);
            ArrayList<FlightSample> real_samples = processor.convert(real_records);

            boolean firstFlag = false, lastFlag = false;
            // With a single file, both this branch and the next fire, so that file is treated as
            // both first and last and may yield both take-off and landing timings.
            if (idx == 0) {
                firstTime = real_samples.get(0).time;
                firstFlag = true;
            }
            if (idx == filePaths.size() - 1) {
                lastTime = real_samples.get(real_samples.size() - 1).time;
                lastFlag = true;
            }

            FlightSample firstSample = real_samples.get(0);

            // Records the first sample time of current data logs, all other time values will be adjusted based on that
            firstSampleTimeRecords.put(filePaths.get(idx), firstSample.time);

            // The flags decide whether buildSegments looks for take-off (first file) and landing
            // (last file) in this file's stationary series.
            ArrayList<SampleSeries> segments = buildSegments(real_samples, filePaths.get(idx), firstFlag, lastFlag);
            allSeries.addAll(segments);
        }


        // Step 2: Convert all the series into timings and add the take off and landing timings
        ArrayList<MVFlightTimings> rawTimingsList = new ArrayList<>();
        for (SampleSeries series : allSeries) {

            // Every ordinary series becomes a timing that is neither take-off nor landing;
            // timestamp keeps the absolute start time for sorting, while start and end are made
            // file-relative below.
            MVFlightTimings timings = new MVFlightTimings();
            timings.startTime = series.getStartTime();
            timings.endTime = series.getEndTime();
            timings.timestamp = series.getStartTime();
            timings.dataFilePath = series.sourceName;
            timings.isTakeOff = false;
            timings.isLanding = false;

            // Adjust the start time and end time according to the sample series's data log file's first sample time
            double timeDiff = firstSampleTimeRecords.get(series.sourceName);
            timings.startTime -= timeDiff;
            timings.endTime -= timeDiff;

            rawTimingsList.add(timings);
        }
        // Without take-off or landing the list keeps its built order, which is file order and,
        // within a file, start-time order; the extra timings are placed by sorting on the absolute
        // timestamp.
        boolean shouldReSort = false;
        if (takeOffTimings != null) {
            shouldReSort = true;
            rawTimingsList.add(takeOffTimings);
        }
        if (landingTimings != null) {
            shouldReSort = true;
            rawTimingsList.add(landingTimings);
        }

        if (shouldReSort) {
            Collections.sort(rawTimingsList, new TimingsComparator());
        }

        // Both lists were sorted ascending in buildSegments, so the last element is the maximum
        // over all files; at least one sample must have been read or this index is -1.
        float cur_alti = altitudes.get(altitudes.size() - 1);
        float cur_speed = speeds.get(speeds.size() - 1);

        MVFlightAnalyserResult result = new MVFlightAnalyserResult();

        result.droneType = reader.getDroneModel();
        result.timingsArray = new ArrayList<>(rawTimingsList);
        result.dataStartTime= firstTime;
        // Spans from the first sample of the first file to the last sample of the last file,
        // including any time between files.
        result.dataDuration = lastTime - firstTime;
        result.maxAltitude = cur_alti;
        result.maxSpeed = cur_speed;
        result.locationArray = locations;

        return result;
    }



    /**
     * Segments one file's samples into series and returns them sorted by start time. It also
     * appends this file's altitudes, speeds and locations to the shared lists and may set
     * takeOffTimings or landingTimings. Returns an empty list when the file forms a single run or
     * when no ordinary segment survives the filters; in both cases no take-off or landing is
     * recorded for this file.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<SampleSeries> buildSegments(ArrayList<FlightSample> real_samples, String currentFilePath, boolean isFirst, boolean isLast) {

        // Step 1: collects the altitudes and speeds
        for (FlightSample sample : real_samples) {

            float cur_alti,cur_speed;
            cur_alti = sample.altitude;

            altitudes.add(cur_alti);
            // Horizontal speed only, ignoring vertical velocity; for example velocities of 3 and 4
            // give a speed of 5.
            cur_speed = (float) Math.sqrt(sample.velocityX * sample.velocityX + sample.velocityY * sample.velocityY);
            speeds.add(cur_speed);
            Location loc = new Location("");
            loc.setLatitude(sample.latitude);
            loc.setLongitude(sample.longitude);
            locations.add(loc);
        }
        // Sorting the whole shared list after each file keeps the maximum at the end for analyse;
        // it destroys sample order, which nothing else relies on.
        Collections.sort(altitudes);
        Collections.sort(speeds);


        // Step 2: classify the samples and create a series for samples of the same class


        ArrayList<SampleSeries> data = new ArrayList<>();

        // Builds runs of consecutive samples; a sample either extends the most recent run or
        // starts a new one, so a run never resumes after another run has begun.
        for (FlightSample sample : real_samples) {
            if (data.size() == 0) {
                SampleSeries series = new SampleSeries();
                series.summary = classify(sample); //id and formation of the current sample
                series.addSample(sample);
                series.currentIndex = sample.currentIndex;
                series.lastIndex= sample.lastIndex;
                series.sampleCount = sample.sampleCount;
                data.add(series);
            } else {
                SampleSeries lastSeries = data.get(data.size() - 1);
                boolean isAdded = false;
                // Rule one: a run that began with currentIndex 1 and a positive lastIndex only
                // accepts samples with the same pattern and an equal lastIndex.
                if (lastSeries.currentIndex == 1 && lastSeries.lastIndex > 0) {
                    if (sample.currentIndex == 1 && sample.lastIndex > 0 && (sample.lastIndex == lastSeries.lastIndex)) {
                        lastSeries.addSample(sample);
                        isAdded = true;
                    }
                } else if (lastSeries.sampleCount != 0 && lastSeries.sampleCount != 1 && lastSeries.sampleCount != 4) {
                    // Rule two: a run whose sampleCount is not 0, 1 or 4 only accepts samples with
                    // lastIndex 0 whose classified directions match the run's summary, which came
                    // from its first sample.
                    if (sample.lastIndex == 0) {
                        FlightSummary summary = classify(sample);
                        if (summary.toCode().equals(lastSeries.summary.toCode())) {
                            lastSeries.addSample(sample);
                            isAdded = true;
                        }
                    }
                } else if (sample.sampleCount == lastSeries.sampleCount) {
                    // Rule three: a run with sampleCount 0, 1 or 4 accepts any sample with the
                    // same sampleCount, whatever its motion.
                    lastSeries.addSample(sample);
                    isAdded = true;
                }

                // A new run copies its first sample's indices and count, and these copies decide
                // which rule governs the run from now on.
                if (!isAdded) {
                    SampleSeries series = new SampleSeries();
                    series.summary = classify(sample);
                    series.addSample(sample);
                    series.currentIndex = sample.currentIndex;
                    series.lastIndex= sample.lastIndex;
                    series.sampleCount = sample.sampleCount;
                    data.add(series);
                }
            }
        }

        // A file forming just one run is treated as having no segmentable motion at all.
        if (data.size() == 1)
            return new ArrayList<>();
        else {
            ArrayList<SampleSeries> normalSegments = new ArrayList<>();
            ArrayList<SampleSeries> mode1Segments = new ArrayList<>();
            ArrayList<SampleSeries> staticSegments = new ArrayList<>();

            // Runs are sorted into three buckets by the same tests used while building them:
            // index-pattern runs, stationary runs (sampleCount 0, 1 or 4) and ordinary runs.
            for (SampleSeries series : data) {
                if (series.currentIndex == 1 && series.lastIndex > 0) {
                    mode1Segments.add(series);
                } else if (series.sampleCount == 0 || series.sampleCount == 1 || series.sampleCount == 4) {
                    staticSegments.add(series);
                } else
                    normalSegments.add(series);
            }

            // Filter out those with time span shorter than 1 microsecond

            ArrayList<SampleSeries> validSegments = new ArrayList<SampleSeries>();
            for (SampleSeries series : normalSegments) {
                // Runs whose start and end times coincide, such as a run of one sample, are
                // dropped before splitting.
                if (series.getEndTime() - series.getStartTime() > 0.000001f)
                    validSegments.add(series);
            }


            // Split the valid segments into smaller segments by changes of velocity, yaw and gimbal pitch
            ArrayList<SampleSeries> splitSegments = new ArrayList<>();
            // Each ordinary run is cut wherever velocity, yaw or gimbal pitch changes, and all
            // pieces go into one list in order.
            for (SampleSeries series : validSegments) {
                ArrayList<SampleSeries> splitted = splitSegment(series);
                splitSegments.addAll(splitted);
            }

            // Keep the splits that are separated by a long gap, change yaw or pitch fast or change direction,
            // and join the other splits to the previous one

            ArrayList<SampleSeries> filteredSegments = new ArrayList<SampleSeries>();
            // Pieces are reviewed in order against the last kept piece; a merged piece lengthens
            // that kept piece, so later gap checks see its new end time.
            for (SampleSeries series : splitSegments) {
                if (filteredSegments.size() == 0) {
                    filteredSegments.add(series);
                } else {
                    SampleSeries lastSeries = filteredSegments.get(filteredSegments.size() - 1);
                    // Example: a piece starting 0.8 after the last kept piece ends exceeds the 0.5
                    // gap and is always kept separate.
                    if (series.getStartTime() - lastSeries.getEndTime() > SHORT_GAP_SECONDS) {
                        filteredSegments.add(series);
                    } else {
                        // A close piece is kept on its own when its summary marks a pitch change
                        // and its typical pitch rate reaches the limit; the yaw test below follows
                        // the same pattern.
                        double rate = computeRate(series.getSortedSamples(), "gimbalPitch");
                        if (series.summary.pitchDirection != 0 && rate >= PITCH_LIMIT) {
                            //The pitch angle changes very fast
                            filteredSegments.add(series);
                        } else {
                            rate = computeRate(series.getSortedSamples(), "yaw");
                            if (series.summary.yawDirection != 0 && rate >= YAW_LIMIT) {
                                //The yaw angle changes very fast
                                filteredSegments.add(series);
                            } else if ((series.summary.xDirection != 0 || series.summary.yDirection != 0) &&
                                    series.summary.xDirection == lastSeries.summary.xDirection &&
                                            series.summary.yDirection == lastSeries.summary.yDirection) {
                                // A close piece moving horizontally in the same x and y directions
                                // as the last kept piece is absorbed into it.
                                for (FlightSample sample : series.getSortedSamples()) {
                                    lastSeries.addSample(sample);
                                }
                            } else if ((series.summary.xDirection == 0 && series.summary.yDirection == 0 && series.summary.zDirection != 0) &&
                                    (series.summary.xDirection == lastSeries.summary.xDirection &&
                                            series.summary.yDirection == lastSeries.summary.yDirection &&
                                            series.summary.zDirection == lastSeries.summary.zDirection)) {
                                // A close piece moving only vertically, in the same vertical
                                // direction as the last kept piece, is absorbed as well; anything
                                // else is kept as a new piece.
                                for (FlightSample sample : series.getSortedSamples()) {
                                    lastSeries.addSample(sample);
                                }
                            } else
                                filteredSegments.add(series);
                        }
                    }
                }
            }

            // Returning here skips the take-off and landing search, so those timings are found
            // only in files that keep at least one ordinary segment.
            if (filteredSegments.size() == 0)
                return new ArrayList<SampleSeries>();
            else {
                // Take-off is the first stationary run with sampleCount 1; later matches are
                // ignored by the break.
                if (isFirst) {
                    //Find the take off series and fill the take off timings
                    for (SampleSeries series : staticSegments) {
                        if (series.sampleCount == 1) {
                            FlightSample firstSample = real_samples.get(0);
                            MVFlightTimings timings = new MVFlightTimings();
                            timings.dataFilePath = currentFilePath;
                            timings.isTakeOff = true;
                            timings.isLanding = false;
                            timings.timestamp = series.getStartTime();
                            // Start and end are made relative to this file's first sample here,
                            // matching what analyse does for ordinary series, while timestamp
                            // stays absolute.
                            timings.startTime = series.getStartTime() - firstSample.time;
                            timings.endTime = series.getEndTime() - firstSample.time;
                            takeOffTimings = timings;
                            break;
                        }
                    }
                }


                // Landing is the first stationary run with sampleCount 4, found only in the last
                // file and built the same way as take-off.
                if (isLast) {
                    //Find the landing series and fill the landing timings
                    for (SampleSeries series : staticSegments) {
                        if (series.sampleCount == 4) {
                            FlightSample firstSample = real_samples.get(0);
                            MVFlightTimings timings = new MVFlightTimings();
                            timings.dataFilePath = currentFilePath;
                            timings.isTakeOff = false;
                            timings.isLanding = true;
                            timings.timestamp = series.getStartTime();
                            timings.startTime = series.getStartTime() - firstSample.time;
                            timings.endTime = series.getEndTime() - firstSample.time;
                            landingTimings = timings;
                            break;
                        }
                    }
                }

                // Filters out some series
                // (such as those without motion, those shorter than the min duration, or those standing for pure rotation)
                ArrayList<SampleSeries> eliminatedSegments = new ArrayList<>();

                // Example: a 2.5-long segment is removed in mode 0 but kept in modes 1 and 2,
                // where the limit is 2.0.
                float minSegmentDuration = MIN_DURATION;
                if (mode == 1 || mode == 2)
                    minSegmentDuration = MIN_DURATION_MODE12;

                for (SampleSeries series : filteredSegments) {
                    // Checks run in order and the first match marks the segment for removal;
                    // segments are only collected here and removed afterwards so the list is not
                    // changed while being iterated.
                    if (series.summary.toCode().equals("00000000")) {//no motion
                        eliminatedSegments.add(series);
                    } else if (series.getEndTime() - series.getStartTime() < minSegmentDuration) {
                        eliminatedSegments.add(series);
                    } else if ((mode == 0 || mode == 1) && series.summary.toCode().equals("00000010")) {//yaw only
                        eliminatedSegments.add(series);
                    } else if (series.summary.toCode().equals("00000020")) {//yaw only
                        eliminatedSegments.add(series);
                    } else if (series.summary.toCode().equals("00000001")) {//gimbal pitch only
                        eliminatedSegments.add(series);
                    } else if (series.summary.toCode().equals("00000002")) {//gimbal pitch only
                        eliminatedSegments.add(series);
                    } else if ((mode == 0 || mode == 1) && series.summary.yawDirection > 0
                            && computeRate(series.getSortedSamples(), "yaw") >= YAW_LIMIT) {
                        eliminatedSegments.add(series);
                    } else if ((mode == 0 || mode == 1) && series.summary.pitchDirection > 0
                            && computeRate(series.getSortedSamples(), "gimbalPitch") >= PITCH_LIMIT) {
                        eliminatedSegments.add(series);
                    } else if (mode == 0 && series.summary.xDirection > 0) {
                        for (FlightSample sample : series.getSortedSamples()) {
                            // Drone pitch minus gimbal pitch; for example a drone pitch of -15
                            // with a gimbal pitch of -2 gives -13, below -11, so one such sample
                            // removes the whole forward-moving segment in mode 0.
                            float pitch = sample.pitch - sample.gimbalPitch;
                            if (pitch < ALTITUDE_DROP_LIMIT) {
                                eliminatedSegments.add(series);
                                break;
                            }
                        }
                    }

                }
                // Removal relies on the list's contains and remove, which compare with the
                // elements' equals.
                for (SampleSeries series : eliminatedSegments) {
                    if (filteredSegments.contains(series))
                        filteredSegments.remove(series);
                }


                //Group neighbouring segments by direction, heading, speed, altitude and time gap
                if (filteredSegments.size() > 1 && (mode == 0 || mode==1 )) {
                    // Grouping needs at least two segments to compare and applies only in modes 0
                    // and 1; it rewrites the list in place.
                    groupSegments(filteredSegments);
                }

                //Cluster the segments by location
                if (filteredSegments.size() > 1  && mode == 0) {
                    // Location clustering applies only in mode 0 and also rewrites the list in
                    // place, re-sorting it by start time.
                    mergeSegments(filteredSegments);
                }

                if (filteredSegments.size() > 0) {
                    // Every returned series must carry this path, because analyse uses it to look
                    // up the file's first sample time.
                    for (SampleSeries series : filteredSegments)
                        series.sourceName = currentFilePath;
                }

                // Index-pattern runs bypass all the filters above; each is cut at any step where
                // yaw or gimbal pitch changes too fast, and only pieces at least the minimum
                // duration long are kept.
                if (mode1Segments.size() > 0) {
                        ArrayList<SampleSeries> splitedSeries = new ArrayList<>();
                        for (SampleSeries series : mode1Segments) {
                            SampleSeries splited_series = new SampleSeries();
                            splited_series.currentIndex = series.currentIndex;
                            splited_series.lastIndex = series.currentIndex;
                            splited_series.addSample(series.getSortedSamples().get(0));
                            for (int idx = 1; idx < series.getSortedSamples().size(); idx++) {
                                FlightSample sample_i = series.getSortedSamples().get(idx);
                                FlightSample lastSample = splited_series.getSortedSamples().get(splited_series.getSortedSamples().size() - 1);
                                // Unlike splitSegment, these rates use the real time between
                                // consecutive samples.
                                double fly_time = sample_i.time - lastSample.time;
                                float diffYaw = sample_i.yaw - lastSample.yaw;
                                // Wrapping keeps the step on the short way round; for example a
                                // move from 170 to -170 gives -340, which becomes +20.
                                if (Math.abs(diffYaw) >= 180) {    //Match yaw range (-180,180]
                                    if (diffYaw > 0)
                                        diffYaw = diffYaw - 360;
                                    else if (diffYaw < 0)
                                        diffYaw = diffYaw + 360;
                                }
                                float diffPitch = sample_i.gimbalPitch - lastSample.gimbalPitch;
                                // Example: a 10 degree yaw step over 0.2 gives a rate of 50, above
                                // the limit of 23, so the current piece is closed and a new one
                                // starts with this sample.
                                if (Math.abs(diffYaw / fly_time) >= YAW_LIMIT || Math.abs(diffPitch / fly_time) >= PITCH_LIMIT) {
                                    if (splited_series.getEndTime() - splited_series.getStartTime() >= minSegmentDuration)
                                        splitedSeries.add(splited_series);
                                    splited_series = new SampleSeries();
                                    splited_series.currentIndex = series.currentIndex;
                                    splited_series.lastIndex = series.currentIndex;
                                    splited_series.addSample(sample_i);
                                } else
                                    splited_series.addSample(sample_i);
                            }
                            // The piece still open when the samples run out is kept only if it is
                            // long enough, like every other piece.
                            if (splited_series.getEndTime() - splited_series.getStartTime() >= minSegmentDuration)
                                splitedSeries.add(splited_series);
                        }
                        for (SampleSeries series : splitedSeries) {
                            series.sourceName = currentFilePath;
                        }
                        filteredSegments.addAll(splitedSeries);
                }


                if (filteredSegments.size() < 1) {

                    return new ArrayList<SampleSeries>();


                } else {

                    // Index-pattern pieces were appended at the end, so sorting by start time
                    // restores time order before the final merge.
                    Collections.sort(filteredSegments, new StartTimeComparator());

                    ArrayList<SampleSeries> mergedSegments = new ArrayList<>();
                    mergedSegments.add(filteredSegments.get(0));

                    for (int idx = 1; idx < filteredSegments.size(); idx++) {
                        SampleSeries lastSegment = mergedSegments.get(mergedSegments.size() - 1);
                        SampleSeries currentSegment = filteredSegments.get(idx);

                        // Example: a segment ending at 100.0 followed by one starting at 101.5
                        // leaves a gap of 1.5, under 2.0, so the second one's samples are added to
                        // the first and it disappears from the result.
                        if (currentSegment.getStartTime() - lastSegment.getEndTime() < MERGE_GAP) {
                            for (FlightSample sample : currentSegment.getSortedSamples())
                                lastSegment.addSample(sample);
                        } else {
                            mergedSegments.add(currentSegment);
                        }
                    }

                    return mergedSegments;
                }
            }

        }
    }

    //Classify a sample, giving it a character based flight summary
    private FlightSummary classify(FlightSample sample) {

        // Only the three linear axes are set here; yaw and pitch directions and the next-direction
        // values stay as the new summary leaves them.
        FlightSummary summary = new FlightSummary();


        //X axis
        if (Math.abs(sample.velocityX)> STILL_THRESHOLD) {
            // Each axis gets 0 when its speed is within the still threshold, 1 when negative and 2
            // when positive; for example -0.5 gives 1 and 0.15 gives 0.
            if (sample.velocityX < 0) {
                summary.xDirection = 1;
            } else if (sample.velocityX > 0) {
                summary.xDirection = 2;
            }
        } else {
            summary.xDirection = 0;
        }

        //Y axis
        if (Math.abs(sample.velocityY)> STILL_THRESHOLD) {
            if (sample.velocityY < 0) {
                summary.yDirection = 1;
            } else if (sample.velocityY > 0) {
                summary.yDirection = 2;
            }
        } else {
            summary.yDirection = 0;
        }

        //Z axis
        if (Math.abs(sample.velocityZ)> STILL_THRESHOLD) {
            if (sample.velocityZ < 0) {
                summary.zDirection = 1;
            } else if (sample.velocityZ > 0) {
                summary.zDirection = 2;
            }
        } else {
            summary.zDirection = 0;
        }
        return summary;
    }


    //Split a series where the velocity, yaw or gimbal pitch changes
    private ArrayList<SampleSeries> splitSegment(SampleSeries series) {

        // Split by sudden change of x,y,z velocity, or by yaw and gimbal pitch direction

        ArrayList<SampleSeries> tmpSegments = new ArrayList<>();
        // Samples closer than MIN_GAP to the end of the current piece are held here and later
        // handed to whichever piece takes the next farther-off sample.
        ArrayList<FlightSample> noVelocitySamples = new ArrayList<>();
        for (FlightSample sample : series.getSortedSamples()) {
            SampleSeries currentSeries = new SampleSeries();

            if (tmpSegments.size() == 0) {

                // The first piece shares the input series's summary object, so the yaw and pitch
                // values written to series.summary below also become the first piece's values.
                currentSeries.summary = series.summary;

                currentSeries.addSample(sample);
                tmpSegments.add(currentSeries);
            } else {

                SampleSeries lastSeries = tmpSegments.get(tmpSegments.size() - 1);
                FlightSample lastSample = lastSeries.getSortedSamples().get(lastSeries.getSortedSamples().size() - 1);

                // This branch runs only while the first piece still holds one sample; held-back
                // samples do not enlarge it, so each is compared against the first sample's time.
                if (tmpSegments.size() == 1 && lastSeries.getSortedSamples().size() == 1) {
                    //Make sure the first split summary is correct
                    if (sample.time - lastSeries.getEndTime() < MIN_GAP) {
                        //too small gap, just treat them as same
                        noVelocitySamples.add(sample);
                    } else {
                        if (series.summary.xDirection > 0) {
                            // The relative change sets the next-direction value: equal to the
                            // direction when it is +10% or more, the other code when it is -10% or
                            // less, 0 otherwise. Example: 2.0 to 2.3 gives 0.15, so direction 2
                            // stays 2.
                            float velocityChange = (sample.velocityX - lastSample.velocityX) / lastSample.velocityX;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.xDirection == 2)
                                        lastSeries.summary.xDirectionNext = 2;
                                    else if (series.summary.xDirection == 1)
                                        lastSeries.summary.xDirectionNext = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.xDirection == 2)
                                        lastSeries.summary.xDirectionNext = 1;
                                    else if (series.summary.xDirection == 1)
                                        lastSeries.summary.xDirectionNext = 2;
                                }
                            } else
                                lastSeries.summary.xDirectionNext = 0;
                        }
                        if (series.summary.yDirection > 0) {
                            float velocityChange = (sample.velocityY - lastSample.velocityY) / lastSample.velocityY;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.yDirection == 2)
                                        lastSeries.summary.yDirectionNext = 2;
                                    else if (series.summary.yDirection == 1)
                                        lastSeries.summary.yDirectionNext = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.yDirection == 2)
                                        lastSeries.summary.yDirectionNext = 1;
                                    else if (series.summary.yDirection == 1)
                                        lastSeries.summary.yDirectionNext = 2;
                                }
                            } else
                                lastSeries.summary.yDirectionNext = 0;
                        }
                        if (series.summary.zDirection > 0) {
                            float velocityChange = (sample.velocityZ - lastSample.velocityZ) / lastSample.velocityZ;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.zDirection == 2)
                                        lastSeries.summary.zDirectionNext = 2;
                                    else if (series.summary.zDirection == 1)
                                        lastSeries.summary.zDirectionNext = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.zDirection == 2)
                                        lastSeries.summary.zDirectionNext = 1;
                                    else if (series.summary.zDirection == 1)
                                        lastSeries.summary.zDirectionNext = 2;
                                }
                            } else
                                lastSeries.summary.zDirectionNext = 0;
                        }

                        // Wrapped into the short way round, as elsewhere, before the rate test.
                        float heading_change = sample.yaw - lastSample.yaw;
                        if (Math.abs(heading_change) >= 180) {    //Match yaw range (-180,180]
                            if (heading_change > 0)
                                heading_change = heading_change - 360;
                            else if (heading_change < 0)
                                heading_change = heading_change + 360;
                        }
                        // The change is divided by the fixed MIN_GAP, not by the real elapsed
                        // time; for example 1.5 degrees gives about 2.14, reaching the limit of 2.
                        if (Math.abs(heading_change / MIN_GAP) >= YAW_RATE_LIMIT) {
                            if (heading_change > 0)
                                series.summary.yawDirection = 2;
                            else if (heading_change < 0)
                                series.summary.yawDirection = 1;
                        } else
                            series.summary.yawDirection = 0;

                        float pitchChange = sample.gimbalPitch - lastSample.gimbalPitch;
                        if (Math.abs(pitchChange / MIN_GAP) >= PITCH_RATE_LIMIT) {
                            if (pitchChange > 0)
                                series.summary.pitchDirection = 2;
                            else if (pitchChange < 0)
                                series.summary.pitchDirection = 1;
                        } else
                            series.summary.pitchDirection = 0;


                        //Move the samples held back because of a too small gap
                        if (noVelocitySamples.size() > 0) {
                            // Held-back samples join the first piece together with this sample, so
                            // no sample is lost.
                            for (FlightSample noVelocitySample : noVelocitySamples) {
                                lastSeries.addSample(noVelocitySample);
                            }
                        }
                        noVelocitySamples.clear();
                        lastSeries.addSample(sample);

                    }
                } else {
                    //make sure the last summary will not be changing rapidly

                    int xChangeValue = 0, yChangeValue = 0, zChangeValue = 0;
                    int yawChangeAngle = 0, pitchChangeAngle = 0;
                    // From here every sample is compared with the last sample of the newest piece,
                    // and the resulting code decides whether that piece continues.
                    if (sample.time - lastSeries.getEndTime() < MIN_GAP) {
                        //too small gap just treat as same velocity
                        noVelocitySamples.add(sample);
                    } else {

                        // These change values start at 0 and keep 0 for any axis whose direction
                        // is 0, using the same ratio rule as the first-piece branch.
                        if (series.summary.xDirection > 0) {
                            float velocityChange = (sample.velocityX - lastSample.velocityX) / lastSample.velocityX;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.xDirection == 2)
                                        xChangeValue = 2;
                                    else if (series.summary.xDirection == 1)
                                        xChangeValue = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.xDirection == 2)
                                        xChangeValue = 1;
                                    else if (series.summary.xDirection == 1)
                                        xChangeValue = 2;
                                }
                            } else
                                xChangeValue = 0;
                        }
                        if (series.summary.yDirection > 0) {
                            float velocityChange = (sample.velocityY - lastSample.velocityY) / lastSample.velocityY;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.yDirection == 2)
                                        yChangeValue = 2;
                                    else if (series.summary.yDirection == 1)
                                        yChangeValue = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.yDirection == 2)
                                        yChangeValue = 1;
                                    else if (series.summary.yDirection == 1)
                                        yChangeValue = 2;
                                }
                            } else
                                yChangeValue = 0;
                        }
                        if (series.summary.zDirection > 0) {
                            float velocityChange = (sample.velocityZ - lastSample.velocityZ) / lastSample.velocityZ;
                            if (Math.abs(velocityChange) >= CHANGE_RATIO) {
                                if (velocityChange > 0) {
                                    if (series.summary.zDirection == 2)
                                        zChangeValue = 2;
                                    else if (series.summary.zDirection == 1)
                                        zChangeValue = 1;
                                } else if (velocityChange < 0) {
                                    if (series.summary.zDirection == 2)
                                        zChangeValue = 1;
                                    else if (series.summary.zDirection == 1)
                                        zChangeValue = 2;
                                }
                            } else
                                zChangeValue = 0;
                        }

                        float heading_change = sample.yaw - lastSample.yaw;
                        if (Math.abs(heading_change) >= 180) {    //Match yaw range (-180,180]
                            if (heading_change > 0)
                                heading_change = heading_change - 360;
                            else if (heading_change < 0)
                                heading_change = heading_change + 360;
                        }
                        if (Math.abs(heading_change / MIN_GAP) >= YAW_RATE_LIMIT) {
                            if (heading_change > 0)
                                yawChangeAngle = 2;
                            else if (heading_change < 0)
                                yawChangeAngle = 1;
                        } else
                            yawChangeAngle = 0;

                        float pitchChange = sample.gimbalPitch - lastSample.gimbalPitch;
                        if (Math.abs(pitchChange / MIN_GAP) >= PITCH_RATE_LIMIT) {
                            if (pitchChange > 0)
                                pitchChangeAngle = 2;
                            else if (pitchChange < 0)
                                pitchChangeAngle = 1;
                        } else
                            pitchChangeAngle = 0;


                        // Eight characters, each a single-digit value: direction and change for x,
                        // y and z, then yaw and pitch change, compared with the current piece's
                        // summary code.
                        String code = String.valueOf(series.summary.xDirection) + String.valueOf(xChangeValue) +
                                String.valueOf(series.summary.yDirection) + String.valueOf(yChangeValue) +
                                String.valueOf(series.summary.zDirection) + String.valueOf(zChangeValue) +
                                String.valueOf(yawChangeAngle) + String.valueOf(pitchChangeAngle);

                        // A different code starts a new piece whose x, y and z directions are
                        // copied from the current piece, so every piece keeps the input series's
                        // directions and differs only in its change values.
                        if (!code.equals(lastSeries.summary.toCode())) {

                            SampleSeries nSeries = new SampleSeries();
                            FlightSummary summary = new FlightSummary();
                            summary.xDirection = lastSeries.summary.xDirection;
                            summary.xDirectionNext = xChangeValue;
                            summary.yDirection = lastSeries.summary.yDirection;
                            summary.yDirectionNext = yChangeValue;
                            summary.zDirection = lastSeries.summary.zDirection;
                            summary.zDirectionNext = zChangeValue;
                            summary.yawDirection = yawChangeAngle;
                            summary.pitchDirection = pitchChangeAngle;
                            nSeries.summary = summary;

                            //Move the samples held back because of a too small gap
                            if (noVelocitySamples.size() > 0) {
                                for (FlightSample noVelocitySample : noVelocitySamples) {
                                    nSeries.addSample(noVelocitySample);
                                }
                            }
                            noVelocitySamples.clear();

                            nSeries.addSample(sample);

                            tmpSegments.add(nSeries);
                        } else {
                            //Move the samples held back because of a too small gap
                            if (noVelocitySamples.size() > 0) {
                                // With an unchanged code the held samples and this sample all
                                // extend the current piece.
                                for (FlightSample noVelocitySample : noVelocitySamples) {
                                    lastSeries.addSample(noVelocitySample);
                                }
                            }
                            noVelocitySamples.clear();

                            lastSeries.addSample(sample);
                        }
                    }
                }
            }

        }

        // Samples still held when the series ends belong to the last piece; there is always at
        // least one piece because the first sample always creates it.
        if (noVelocitySamples.size() > 0) {
            SampleSeries lastSeries = tmpSegments.get(tmpSegments.size() - 1);
            for (FlightSample noVelocitySample : noVelocitySamples) {
                lastSeries.addSample(noVelocitySample);
            }
        }

        ArrayList<SampleSeries> splitedSegments = new ArrayList<>(tmpSegments);
        return splitedSegments;
    }

    /**
     * Clusters segments whose middle samples lie close together and, within each cluster, keeps
     * only segments that differ enough in altitude, heading or speed from the one before. The list
     * passed in is emptied and refilled, then re-sorted by start time.
     */
    @SuppressWarnings("unchecked")
    private void mergeSegments(ArrayList<SampleSeries> segments) {

        ArrayList<ArrayList> groups = new ArrayList<>();

        boolean cycleFinished = false;

        //Set aside the segments whose middle sample has unreliable coordinates
        ArrayList<SampleSeries> filteredSegments = new ArrayList<SampleSeries>();
        for (SampleSeries segment : segments) {
            // The sample at index size/2 stands for the whole segment; for example sizes 4 and 5
            // both use index 2.
            FlightSample statistics_sample = segment.getSortedSamples().get(segment.getSortedSamples().size() / 2);
            // Segments whose middle sample has integer latitude and longitude parts both of
            // absolute value 500 skip clustering and are added back unchanged at the end.
            if (Math.abs((int) statistics_sample.longitude) == 500 && Math.abs((int) statistics_sample.latitude) == 500) {
                filteredSegments.add(segment);
            }
        }
        for (SampleSeries series : filteredSegments) {
            segments.remove(series);
        }

        //Group the sequntial segments into clusters based on location
        while (!cycleFinished && !segments.isEmpty()) {
            // Greedy clustering: the first remaining segment seeds a group and every other
            // remaining segment near the group joins; repeats until none are left, so each segment
            // ends in exactly one group.
            ArrayList<SampleSeries> group = new ArrayList<SampleSeries>();
            SampleSeries first = segments.get(0);
            group.add(first);
            segments.remove(first);

            for (SampleSeries segment : segments) {
                FlightSample statistics_sample1 = segment.getSortedSamples().get(segment.getSortedSamples().size() / 2);
                ArrayList<Double> latidudes = new ArrayList<>();
                ArrayList<Double> longitudes = new ArrayList<>();

                for (SampleSeries segment1 : group) {
                    FlightSample statistics_sample2 = segment1.getSortedSamples().get(segment1.getSortedSamples().size() / 2);
                    latidudes.add(statistics_sample2.latitude);
                    longitudes.add(statistics_sample2.longitude);
                }
                // The centre is recomputed for each candidate from the members so far, so it moves
                // as segments join and the order of segments affects the result.
                double average_latitude = meanDouble(latidudes);
                double average_longitude = meanDouble(longitudes);

                double distance = FlightMath.haversineDistance(average_latitude, average_longitude, statistics_sample1.latitude, statistics_sample1.longitude);
                // Compared with the haversine distance between the group centre and the
                // candidate's middle sample.
                if (distance < CLUSTER_RADIUS) {
                    group.add(segment);
                }

            }

            // Members are removed after the scan, since removing them while iterating over the
            // list would fail.
            for (SampleSeries series : group) {
                if (segments.contains(series))
                    segments.remove(series);
            }

            groups.add(group);

            if (segments.size() == 0)
                cycleFinished = true;
        }

        //Further process each group based on altitude, heading and speed to decide if we really should combine the clusters
        for (ArrayList currentGroup : groups) {
            if (currentGroup.size() > 1) {
                // Ascending sort then reverse gives highest average altitude first, so the
                // altitude difference below is never negative.
                Collections.sort(currentGroup, new SegmentAltitudeComparator());
                Collections.reverse(currentGroup);

                // Example: members A, B, C in altitude order where B is within limits of A but C
                // is not: A is added at C, C is added as the last member, and B is dropped.
                SampleSeries current = (SampleSeries) currentGroup.get(0);

                for (int idx = 1; idx < currentGroup.size(); idx++) {
                    SampleSeries next = (SampleSeries) currentGroup.get(idx);
                    boolean shouldCreateNewGroup = false;

                    // The altitude limit is checked first; only when altitudes are close are
                    // heading and speed compared.
                    if (current.getAverageAltitude() - next.getAverageAltitude() > HEADING_SPREAD) {
                        shouldCreateNewGroup = true;
                    } else {
                        // Headings are wrapped to the short way round before comparing, as with
                        // yaw elsewhere.
                        float diffHeadings = current.getAverageHeading() - next.getAverageHeading();
                        if (Math.abs(diffHeadings) >= 180) {    //Match yaw range (-180,180]
                            if (diffHeadings > 0)
                                diffHeadings = diffHeadings - 360;
                            else if (diffHeadings < 0)
                                diffHeadings = diffHeadings + 360;

                        }
                        if (Math.abs(diffHeadings) > HEADING_GAP)
                            shouldCreateNewGroup = true;
                        else if (Math.abs(current.getAverageSpeed() - next.getAverageSpeed()) > HEADING_GAP)
                            shouldCreateNewGroup = true;
                    }

                    if (shouldCreateNewGroup) {
                        // The segment that starts each group is kept and later segments within the
                        // limits are dropped. The last one is added when the final comparison
                        // also splits.
                        segments.add(current);
                        if (idx == currentGroup.size() - 1) {
                            segments.add(next);
                        }
                        current = next;
                    } else if (idx == currentGroup.size() - 1) {
                        segments.add(current);
                    }
                }
            } else {
                // A group of one is returned as it is, with no checks.
                segments.add((SampleSeries) currentGroup.get(0));
            }
        }

        // Set-aside segments are added back before sorting so they take their time position again.
        segments.addAll(filteredSegments);
        Collections.sort(segments, new StartTimeComparator());
    }

    //Group neighbouring segments by summary and heading, then keep a segment at each change of time gap, speed, altitude or heading
    @SuppressWarnings("unchecked")
    private void groupSegments(ArrayList<SampleSeries> segments) {
        // Two passes: first it splits the time-ordered segments into runs of neighbours with
        // matching summary characters or close headings, then for each run it keeps one segment
        // per change of gap, speed, altitude or heading. The list is cleared and refilled with the
        // kept segments.
        ArrayList<ArrayList> groups = new ArrayList<>();

        SampleSeries lastSegment = segments.get(0);
        ArrayList<SampleSeries> group = new ArrayList<>();
        group.add(lastSegment);
        groups.add(group);

        for (int idx = 1; idx < segments.size(); idx++) {
            SampleSeries currentSegment = segments.get(idx);

            // When the previous segment's first code character is "0", grouping goes by the third
            // and seventh characters; a third character of "0" always starts a new group.
            if (lastSegment.summary.toCode().substring(0, 1).equals("0")) {
                if (lastSegment.summary.toCode().substring(2, 3).equals("0")) {
                    ArrayList<SampleSeries> g = new ArrayList<>();
                    g.add(currentSegment);
                    groups.add(g);
                } else {
                    if (lastSegment.summary.toCode().substring(2, 3).equals(currentSegment.summary.toCode().substring(2, 3))) {
                        if (lastSegment.summary.toCode().substring(6, 7).equals(currentSegment.summary.toCode().substring(6, 7))) {
                            groups.get(groups.size() - 1).add(currentSegment);
                        } else {
                            ArrayList<SampleSeries> g = new ArrayList<>();
                            g.add(currentSegment);
                            groups.add(g);
                        }
                    } else {
                        ArrayList<SampleSeries> g = new ArrayList<>();
                        g.add(currentSegment);
                        groups.add(g);
                    }
                }
            } else {
                // Otherwise a neighbour with the same first character joins when the wrapped
                // heading difference is at most 5; for example headings 358 and 2 differ by 4 and
                // join.
                if (lastSegment.summary.toCode().substring(0, 1).equals(currentSegment.summary.toCode().substring(0, 1))) {
                    float diffHeadings = currentSegment.getAverageHeading() - lastSegment.getAverageHeading();
                    if (Math.abs(diffHeadings) >= 180) {    //Match yaw range (-180,180]
                        if (diffHeadings > 0)
                            diffHeadings = diffHeadings - 360;
                        else if (diffHeadings < 0)
                            diffHeadings = diffHeadings + 360;

                    }
                    if (Math.abs(diffHeadings) <= SMALL_GAP)
                        groups.get(groups.size() - 1).add(currentSegment);
                    else {
                        ArrayList<SampleSeries> g = new ArrayList<>();
                        g.add(currentSegment);
                        groups.add(g);
                    }
                } else {
                    ArrayList<SampleSeries> g = new ArrayList<>();
                    g.add(currentSegment);
                    groups.add(g);
                }
            }

            // Each segment is compared with its immediate predecessor, not the group's first
            // member, so a group can drift step by step.
            lastSegment = currentSegment;
        }


        // The input list is cleared here and rebuilt only from the groups; a segment is kept only
        // if the rules below add it.
        segments.clear();
        for (ArrayList<SampleSeries> currentGroup : groups) {
            if (currentGroup.size() > 1) {
                SampleSeries lastSeries = currentGroup.get(0);
                //Group by time gap, speed and altitude
                if (!lastSeries.summary.toCode().substring(0, 1).equals("0")) {
                    // The kept segment is carried forward; a later one replaces it when the gap,
                    // speed or altitude difference exceeds its limit, and the earlier one is
                    // emitted.
                    for (int idx = 1; idx < currentGroup.size(); idx++) {
                        SampleSeries currentSeries = currentGroup.get(idx);
                        if (currentSeries.getStartTime() - lastSeries.getEndTime() > LONG_GAP) {
                            segments.add(lastSeries);
                            lastSeries = currentSeries;
                        } else {
                            if (Math.abs(currentSeries.getAverageSpeed() - lastSeries.getAverageSpeed()) > HEADING_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (Math.abs(currentSeries.getAverageAltitude() - lastSeries.getAverageAltitude()) > HEADING_SPREAD) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (idx == currentGroup.size() - 1) {
                                segments.add(lastSeries);
                            }
                        }
                    }
                    // When the last member started a new kept segment it was not added inside the
                    // loop, so it is added here.
                    if (lastSeries == currentGroup.get(currentGroup.size() - 1))
                        segments.add(lastSeries);
                } else if (!lastSeries.summary.toCode().substring(2, 3).equals("0")) {
                    // Uses the same gap, speed and altitude rule when the seventh character is
                    // non-zero and differs from the third; otherwise the branch below also splits
                    // on a heading difference over 45.
                    if (!lastSeries.summary.toCode().substring(6, 7).equals("0") && !lastSeries.summary.toCode().substring(2, 3).equals(lastSeries.summary.toCode().substring(6, 7))) {
                        for (int idx = 1; idx < currentGroup.size(); idx++) {
                            SampleSeries currentSeries = currentGroup.get(idx);
                            if (currentSeries.getStartTime() - lastSeries.getEndTime() > LONG_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                                continue;
                            }
                            if (Math.abs(currentSeries.getAverageSpeed() - lastSeries.getAverageSpeed()) > HEADING_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (Math.abs(currentSeries.getAverageAltitude() - lastSeries.getAverageAltitude()) > HEADING_SPREAD) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (idx == currentGroup.size() - 1) {
                                segments.add(lastSeries);
                            }
                        }
                        if (lastSeries == currentGroup.get(currentGroup.size() - 1))
                            segments.add(lastSeries);
                    } else {
                        for (int idx = 1; idx < currentGroup.size(); idx++) {
                            SampleSeries currentSeries = currentGroup.get(idx);
                            // Heading is the first test in this branch, before the gap, speed and
                            // altitude tests.
                            if (Math.abs(currentSeries.getAverageHeading() - lastSeries.getAverageHeading()) > HEADING_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (currentSeries.getStartTime() - lastSeries.getEndTime() > LONG_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (Math.abs(currentSeries.getAverageSpeed() - lastSeries.getAverageSpeed()) > HEADING_GAP) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (Math.abs(currentSeries.getAverageAltitude() - lastSeries.getAverageAltitude()) > HEADING_SPREAD) {
                                segments.add(lastSeries);
                                lastSeries = currentSeries;
                            } else if (idx == currentGroup.size() - 1) {
                                segments.add(lastSeries);
                            }
                        }
                        if (lastSeries == currentGroup.get(currentGroup.size() - 1))
                            segments.add(lastSeries);
                    }
                }

            } else {

                // A lone segment is dropped when it matches the last kept segment closely in gap,
                // heading, speed and altitude; it is kept when nothing has been kept yet.
                if (segments.size() > 0) {
                    SampleSeries previousSegment = segments.get(segments.size() - 1);
                    SampleSeries nSegment = currentGroup.get(0);

                    boolean shouldCreateNewGroup = false;

                    if (nSegment.getStartTime() - previousSegment.getEndTime() > LONG_GAP) {
                        shouldCreateNewGroup = true;
                    } else if (Math.abs(nSegment.getAverageHeading() - previousSegment.getAverageHeading()) > HEADING_GAP) {
                        shouldCreateNewGroup = true;
                    } else if (Math.abs(nSegment.getAverageSpeed() - previousSegment.getAverageSpeed()) > HEADING_GAP) {
                        shouldCreateNewGroup = true;
                    } else if (Math.abs(nSegment.getAverageAltitude() - previousSegment.getAverageAltitude()) > HEADING_SPREAD) {
                        shouldCreateNewGroup = true;
                    }

                    // Example: a lone segment starting 12 after the previous kept one ends exceeds
                    // the gap of 10 and is kept whatever its heading or speed.
                    if (shouldCreateNewGroup)
                        segments.add(nSegment);
                } else {
                    segments.add(currentGroup.get(0));
                }
            }
        }
    }

    // Mean absolute rate of change of yaw or gimbal pitch; the max rate when the rates vary a lot
    private float computeRate(ArrayList<FlightSample> samples, String propertyName) {

        // Collects the absolute change per unit of time for each consecutive pair; with fewer than
        // two samples the list stays empty and the method returns 0.
        ArrayList<Float> rawSamples = new ArrayList<Float>();

        for (int idx = 1; idx < samples.size(); idx++) {
            FlightSample sample = samples.get(idx);
            FlightSample lastSample = samples.get(idx - 1);
            float value = 0;
            if (propertyName.equals("yaw")) {
                value = sample.yaw - lastSample.yaw;
                if (Math.abs(value) >= 180) {    //Match yaw range (-180,180]
                    if (value > 0)
                        value = value - 360;
                    else if (value < 0)
                        value = value + 360;
                }
            } else if (propertyName.equals("gimbalPitch")) {
                value = (sample.gimbalPitch - lastSample.gimbalPitch);
            }
            // Elapsed time between the pair, used as the divisor.
            float rate = (float) (sample.time - lastSample.time);

            rawSamples.add(Math.abs(value / rate));

        }

        // Example: rates 1, 1, 1 and 25 give a mean of 7 and a standard deviation of about 10.4, a
        // variation above 1, so the maximum 25 is returned instead.
        float meanValue = mean(rawSamples);
        float std_deviation = standardDeviation(rawSamples);

        float coefficient_variation = std_deviation / meanValue;

        // An empty list gives a NaN variation, which fails this test, so Collections.max is never
        // called on an empty list.
        if (coefficient_variation >= 1.0f) {
            // in case there is a big portion of outlier data, use the max value
            meanValue = Collections.max(rawSamples);
        }

        return meanValue;
    }

    /**
     * Arithmetic mean; returns 0 for an empty list instead of dividing by zero.
     */
    private float mean(ArrayList<Float> m) {
        Float sum = 0.0f;
        float mean = 0;
        if (!m.isEmpty()) {
            for (Float i : m)
                sum += i;
            mean = sum / m.size();
        }
        return mean;
    }

    // Mean of double values
    private double meanDouble(ArrayList<Double> m) {
        // Same as mean but for doubles, used for the cluster centre; an empty list gives 0.
        Double sum = 0.0;
        double mean = 0;
        if (!m.isEmpty()) {
            for (Double i : m)
                sum += i;
            mean = sum / m.size();
        }
        return mean;
    }

    /**
     * Population standard deviation, dividing by the count rather than count minus one.
     */
    private float standardDeviation(ArrayList<Float> m) {
        float mean = mean(m);
        float standardDeviation = 0.0f;

        for (float num : m) {
            standardDeviation += (mean - num) * (mean - num);
        }

        // An empty list gives 0 divided by 0, which is NaN for floats.
        return (float) Math.sqrt(standardDeviation / m.size());
    }

    /**
     * Orders timings ascending by absolute timestamp, which analyse uses to place take-off and
     * landing among the other timings.
     */
    class TimingsComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareTimestamps((MVFlightTimings) object1, (MVFlightTimings) object2);
        }

        public int compareTimestamps(MVFlightTimings a, MVFlightTimings b) {
            if (a.timestamp < b.timestamp)
                return -1;
            else if (a.timestamp == b.timestamp)
                return 0;
            else
                return 1;

        }
    }

    // Comparator for sorting by start time
  class StartTimeComparator implements Comparator<Object> {
        /**
         * Ascending by start time; used before the final merge in buildSegments and after location
         * clustering.
         */
        @Override
        public int compare(Object object1, Object object2) {
            return compareStartTimes((SampleSeries)object1, (SampleSeries)object2);
        }

        public int compareStartTimes(SampleSeries a, SampleSeries b) {
            if (a.getStartTime() < b.getStartTime())
                return -1;
            else if (a.getStartTime() == b.getStartTime())
                return 0;
            else
                return 1;

        }
    }

    // Comparator for sorting by average altitude
  class SegmentAltitudeComparator implements  Comparator<Object> {
        /**
         * Ascending by average altitude; mergeSegments reverses the result to get highest first.
         */
        @Override
        public int compare(Object object1, Object object2) {
            return compareAltitudes((SampleSeries)object1, (SampleSeries)object2);
        }

        public int compareAltitudes(SampleSeries a, SampleSeries b) {
            if (a.getAverageAltitude() < b.getAverageAltitude())
                return -1;
            else if (a.getAverageAltitude() == b.getAverageAltitude())
                return 0;
            else
                return 1;
        }
    }


    // Definitions for magic numbers
    private static float MIN_DURATION = 3.0f;	            //Min duration of a segment
    private static float MIN_DURATION_MODE12 = 2.0f;	            //Min duration of a segment in modes 1 and 2
    /**
     * Also used as the fixed divisor when splitSegment turns a yaw or pitch change into a rate.
     */
    private static float MIN_GAP = 0.7f;                	//Min time gap between two samples compared in a split
    private static float STILL_THRESHOLD = 0.2f;           //Still threshold: velocity below which an axis is treated as still
    private static float CHANGE_RATIO = 0.1f;              //Change ratio: ratio limits to judge velocity increase or decrease
    private static float YAW_RATE_LIMIT = 2.0f;            //Yaw rate limit: rate above which is considered fast yaw change
    private static float PITCH_RATE_LIMIT = 2.0f;          //Pitch rate limit: rate above which is considered fast pitch change
    /**
     * Compared with rates per unit of real sample time, from computeRate or from
     * consecutive-sample steps.
     */
    private static float YAW_LIMIT = 23.0f;               //Yaw limit
    private static float PITCH_LIMIT = 23.0f;                //Pitch limit
    private static float ALTITUDE_DROP_LIMIT = -11.0f;   //Limit for drone pitch minus gimbal pitch
    /**
     * Compared with the value returned by FlightMath.haversineDistance.
     */
    private static float CLUSTER_RADIUS = 30.0f;		   //Cluster radius: if the distance between segments less than this, we should consider combining them
    private static float HEADING_SPREAD = 20.0f; 	        //Max altitude difference between segments kept together
    private static float HEADING_GAP = 45.0f;			   //Max heading or speed difference between segments kept together
    private static float SMALL_GAP = 5.0f;				   //yaw difference to group the segments
    private static float LONG_GAP = 10.0f;			       //Gap to group segment as different segments
    private static float SHORT_GAP_SECONDS = 0.5f;   	   //Short gap seconds: less than this we can just combine two segments
    private static float MERGE_GAP = 2.0f;				   //gap for final merge
}
