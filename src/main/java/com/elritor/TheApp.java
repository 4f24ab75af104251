package com.elritor;

import android.app.Application;

import com.elritor.dao.DaoModule;

import dagger.ObjectGraph;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: builds the object graph that every screen, fragment and push handler is
 * injected from, and sends crash reports to the server through ACRAPostSender.
 */
@ReportsCrashes(formKey = "")
public class TheApp extends Application {

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so Util works for everything created from here on, the object graph included.
        Util.setAppContext(this);
        objectGraph = ObjectGraph.create(new CommonModule(this), new ActivityModule(this), new DaoModule(this));

        // ACRA starts after the graph exists, because its sender is taken from the graph.
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(objectGraph.get(ACRAPostSender.class));
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
