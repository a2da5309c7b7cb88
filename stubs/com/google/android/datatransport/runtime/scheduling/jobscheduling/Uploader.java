// Stand-in for the transport library's uploader. The app only hands it on
// (TransportRuntime.getUploader) and no backend is registered to upload to, so it has no members.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * Empty; the library's version uploads events to backends.
 */
public final class Uploader {
}
