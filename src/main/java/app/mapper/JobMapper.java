/*
 * Copies a job entity and its progress entity into the given PrintJob, converting sizes,
 * timestamps and durations into display fields. The passed job is changed in place and returned.
 */
package app.mapper;

import printing.PrintJob;
import app.util.ValueConverters;
import app.ui.util.FormatUtils;

import com.dorberix.octoremote.entity.status.JobEntity;

import java.util.Date;

public class JobMapper {

    public PrintJob fillJob(PrintJob job, JobEntity.Job j, JobEntity.Progress p) {

        job.fileName = j.file.name;
        job.filePath = j.file.path;
        job.sizeBytes = (int) ValueConverters.toLong(j.file.size);
        // The entity date is in seconds since the epoch; it is multiplied by 1000 for Date.
        job.date = j.file.date == null ? null : new Date(j.file.date * 1000L);
        job.user = j.user;
        
        // The average print time is preferred and the estimate is used only when no average is
        // given.
        Float est = j.averagePrintTime == null ? j.estimatedPrintTime : j.averagePrintTime;
        int estimateSeconds = Math.round(ValueConverters.toFloat(est));
        job.estimatedPrintTime = FormatUtils.formatElapsed(estimateSeconds);

        if (j.filament != null && j.filament.tool0 != null) {
            job.filamentLength = ValueConverters.toFloat(j.filament.tool0.length);
            job.filamentVolume = ValueConverters.toFloat(j.filament.tool0.volume);
        }

        Integer printTimeSeconds = p.printTime;
        // A missing print time shows as "-".
        job.printTime = printTimeSeconds == null ? "-" : FormatUtils.formatDuration((long)(int)printTimeSeconds);
        job.printTimeLeft = FormatUtils.formatElapsed(p.printTimeLeft);
        job.filePosition = (int) ValueConverters.toLong(p.filepos);
        job.progress = Math.round(ValueConverters.toFloat(p.completion));
        // Uses filePosition and sizeBytes set above, so it must run after both.
        job.bytesRatio = FormatUtils.formatBytesRatio(
                job.filePosition,
                job.sizeBytes);

        return job;
    }
}
