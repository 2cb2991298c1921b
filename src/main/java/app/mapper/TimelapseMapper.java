/*
 * Converts a timelapse entity into a ModeSetting view model. The config type selects the "zchange"
 * or "timed" constructor, and any other type gets a default ModeSetting. A status text is then
 * derived from the result, and each rendered file is appended as a TimelapseItem. A null entity,
 * config or type returns a bare ModeSetting with no status or files.
 */
package app.mapper;

import android.content.Context;

import com.dorberix.octoremote.entity.timelapse.TimelapseEntity;

import app.ui.util.FormatUtils;
import app.util.ValueConverters;
import timelapse.ModeSetting;
import timelapse.TimelapseItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimelapseMapper {
    public Context context;
    public DateFormat dateFormat;

    public TimelapseMapper(Context context) {
        this.context = context;
        // Parses file dates such as "2024-01-31 14:05" using the default locale and time zone.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public ModeSetting toViewModel(TimelapseEntity entity) {
        if (entity == null
                || entity.config == null
                || entity.config.type == null) {
            return new ModeSetting();
        }

        ModeSetting viewModel;

        switch (entity.config.type) {

            case "zchange":
                // The z-change mode fills its second value from retractionZHop, where timed mode
                // uses the interval, and it has no capture-post-roll flag.
                viewModel = new ModeSetting(
                        String.valueOf(ValueConverters.valueOrZero(entity.config.fps)),
                        String.valueOf(ValueConverters.toFloat(entity.config.retractionZHop)),
                        String.valueOf(ValueConverters.valueOrZero(entity.config.postRoll))
                );
                break;

            case "timed":
                viewModel =  new ModeSetting(
                        String.valueOf(ValueConverters.valueOrZero(entity.config.fps)),
                        String.valueOf(ValueConverters.valueOrZero(entity.config.interval)),
                        String.valueOf(ValueConverters.valueOrZero(entity.config.postRoll)),
                        ValueConverters.toBoolean(entity.config.capturePostRoll)
                );
                break;

            default:
                viewModel = new ModeSetting();
                break;
        }

        // Runs for every branch, including unknown types, so a default ModeSetting still gets a
        // status.
        viewModel.status = FormatUtils.describeMode(context, viewModel);

        if (entity.files == null) {
            return viewModel;
        }

        for (TimelapseEntity.Rendered file : entity.files) {
            TimelapseItem viewFile = null;
            try {
                // If the date fails to parse, viewFile stays null and the null is still added to
                // files, so callers can meet null items in that list.
                viewFile = new TimelapseItem(file.name, dateFormat.parse(file.date), ValueConverters.toInt(file.bytes), file.url);
            } catch (ParseException e) {
                //ignore
            }
            viewModel.files.add(viewFile);
        }

        return viewModel;
    }
}
