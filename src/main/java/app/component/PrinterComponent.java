package app.component;

import app.job.JobStatusRepository;

/**
 * Graph of one screen: the page presenters over the AppComponent's repositories. ComponentImpl
 * implements it, and PreferenceHelper.create builds one for each activity.
 */
public interface PrinterComponent {
    JobStatusRepository createSession();
}
