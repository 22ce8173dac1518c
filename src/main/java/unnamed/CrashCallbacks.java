/*
 * Declares the hooks a crash-reporting component calls around crash statistics, log generation and
 * upload, restarts, and extra callback information.
 */
package unnamed;

import java.io.File;

public interface CrashCallbacks
{
	void onAddCrashStats(String processName, int key, int count);
	
	File onBeforeUploadLog(File logFile);
	
    void onClientProcessLogGenerated(String processName, File logFile, String logType);
	
    void onCrashRestarting(boolean isJavaCrash);
	
    String onGetCallbackInfo(String category, boolean isJavaCrash);

    void onLogGenerated(File logFile, String logType);
}
