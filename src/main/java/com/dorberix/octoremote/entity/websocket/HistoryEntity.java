/*
 * Groups a job, printer state, progress, current Z and lists of messages, logs and temperature
 * history entries, reusing types from the status and temperature entity packages.
 */
package com.dorberix.octoremote.entity.websocket;

import com.dorberix.octoremote.entity.status.JobEntity;
import com.dorberix.octoremote.entity.temperature.PrinterEntity;

import java.util.List;

public class HistoryEntity {

    public JobEntity.Job job;

    public PrinterEntity.State state;

    public JobEntity.Progress progress;

    public Float currentZ;

    public List<String> messages;

    public List<String> logs;

    public List<PrinterEntity.Temp.History> temps;
}
