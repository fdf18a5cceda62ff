package com.quickblox.videochat.webrtc;

import android.os.SystemClock;

import java.util.Map;

import com.quickblox.core.logging.CoreLogger;
import com.quickblox.videochat.webrtc.stats.BitrateFormatter;
import com.quickblox.videochat.webrtc.ConnectionStats;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

/**
 * Folds each stats report into the session's ConnectionStats, then notifies the stats listener
 * once for the whole batch.
 */
final class CallSession$5 implements StatsObserver {
     final CallSession callSession;

     CallSession$5(CallSession paramCallSession) {
          callSession = paramCallSession;
     }

     @Override
     public final void onComplete(StatsReport[] paramArrayOfStatsReport) {
          // With an empty array no counters change, but the listener is still called once.
          int len = paramArrayOfStatsReport.length;
          for (int i = 0; i < len; i++) {
               StatsReport localStatsReport = paramArrayOfStatsReport[i];
               CallSession.logger.log(callSession.tag, "report : id " + localStatsReport.id + ", type : "
                    + localStatsReport.type);
               // All reports in the batch update this same object in place, and the listener
               // receives it.
               ConnectionStats localConnectionStats = callSession.connectionStats;
               CoreLogger.log("parseStatsReport");
               Map localMap;
               long l;
               // Reports of type ssrc are split by id into send and recv. An ssrc id containing
               // neither is skipped.
               if (localStatsReport.type.equals("ssrc") && localStatsReport.id.contains("ssrc")) {
                    if (localStatsReport.id.contains("send")) {
                         CoreLogger.log("parseSendSsrcStatsReport");
                         String str1 = (String) ConnectionStats.parseReport(localStatsReport).get(
                              "googTrackId");
                         // Only a track id containing "ARDAMSv0" counts as video send. Any other
                         // id, or no id at all, is counted as audio send.
                         if ((str1 != null) && (str1.contains("ARDAMSv0"))) {
                              localMap = ConnectionStats.parseReport(localStatsReport);
                              CoreLogger.log("parseVideoSendStatsReport: report=" + localMap.toString());
                              // The start time feeds the "time measure" log once the send branch
                              // finishes.
                              l = SystemClock.uptimeMillis();
                              ConnectionStats.fillCounters(localMap, "video_send", localConnectionStats);
                              // bytesSent must parse as a decimal long. A missing value throws,
                              // which stops the whole batch before the listener runs.
                              long k1 = Long.valueOf((String) localMap.get("bytesSent")).longValue();
                              localConnectionStats.videoSendCounter.add(k1);
                              // The rate is formatted from the counter's running total, read after
                              // the add above.
                              localConnectionStats.videoSendRate = BitrateFormatter
                                   .format(localConnectionStats.videoSendCounter.total);
                         } else {
                              localMap = ConnectionStats.parseReport(localStatsReport);
                              CoreLogger.log("parseAudioSendStatsReport: report=" + localMap.toString());
                              l = SystemClock.uptimeMillis();
                              ConnectionStats.fillCounters(localMap, "audio_send", localConnectionStats);
                              long j1 = Long.valueOf((String) localMap.get("bytesSent")).longValue();
                              localConnectionStats.audioSendCounter.add(j1);
                              localConnectionStats.audioSendRate = BitrateFormatter
                                   .format(localConnectionStats.audioSendCounter.total);
                         }
                         CoreLogger.log("time measure=" + (SystemClock.uptimeMillis() - l));
                    } else if (localStatsReport.id.contains("recv")) {
                         CoreLogger.log("parseRecvSsrcStatsReport");
                         localMap = ConnectionStats.parseReport(localStatsReport);

                         // A missing googFrameWidthReceived marks the stream as audio. Any frame
                         // width, even "0", routes it to video.
                         if (localMap.get("googFrameWidthReceived") == null) {
                              CoreLogger.log("parseAudioRecvStatsReport");
                              ConnectionStats.fillCounters(localMap, "audio_rcv", localConnectionStats);
                              long i1 = Long.valueOf((String) localMap.get("bytesReceived"))
                                   .longValue();
                              localConnectionStats.audioRecvCounter.add(i1);
                              localConnectionStats.audioRecvRate = BitrateFormatter
                                   .format(localConnectionStats.audioRecvCounter.total);
                         } else {
                              CoreLogger.log("parseVideoRecvStatsReport");
                              ConnectionStats.fillCounters(localMap, "video_rcv", localConnectionStats);
                              long k1 = Long.valueOf((String) localMap.get("bytesReceived")).longValue();
                              localConnectionStats.videoRecvCounter.add(k1);
                              localConnectionStats.videoRecvRate = BitrateFormatter
                                   .format(localConnectionStats.videoRecvCounter.total);
                         }
                    }
               } else {
                    // The bandwidth-estimate report is matched by id, not type. Its fields go
                    // through parseBandwidth rather than into a counter.
                    if (localStatsReport.id.equals("bweforvideo")) {
                         CoreLogger.log("parseBweStatsReport");
                         localMap = ConnectionStats.parseReport(localStatsReport);
                         ConnectionStats.fillCounters(localMap, "bwe", localConnectionStats);
                         localConnectionStats.availableSendBandwidth = ConnectionStats
                              .parseBandwidth((String) localMap.get("googAvailableSendBandwidth"));
                         localConnectionStats.availableReceiveBandwidth = ConnectionStats
                              .parseBandwidth((String) localMap.get("googAvailableReceiveBandwidth"));
                         localConnectionStats.actualEncBitrate = ConnectionStats
                              .parseBandwidth((String) localMap.get("googActualEncBitrate"));
                         localConnectionStats.targetEncBitrate = ConnectionStats
                              .parseBandwidth((String) localMap.get("googTargetEncBitrate"));
                         // The report is fully handled here, so the candidate-pair check is
                         // skipped.
                         continue;
                    }
                    if (localStatsReport.type.equals("googCandidatePair")) {
                         CoreLogger.log("parseConnectionStatsReport");
                         localMap = ConnectionStats.parseReport(localStatsReport);
                         // Only the active candidate pair is counted. Inactive pairs in the same
                         // batch leave the connection totals untouched.
                         if ("true".equals((String) localMap.get("googActiveConnection"))) {
                              ConnectionStats.fillCounters(localMap, "connextion", localConnectionStats);
                              long k = Long.valueOf((String) localMap.get("bytesReceived")).longValue();
                              localConnectionStats.connectionRecvCounter.add(k);
                              localConnectionStats.connectionRecvRate = BitrateFormatter
                                   .format(localConnectionStats.connectionRecvCounter.total);
                              long j = Long.valueOf((String) localMap.get("bytesSent")).longValue();
                              localConnectionStats.connectionSendCounter.add(j);
                              localConnectionStats.connectionSendRate = BitrateFormatter
                                   .format(localConnectionStats.connectionSendCounter.total);
                         }
                    }
               }
          }
          // Called after every report is processed, even when none matched.
          callSession.statsListener.onStats(callSession.connectionStats, callSession);
     }
}
