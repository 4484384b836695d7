package com.velrodex.sms.transaction;

import com.velrodex.nextsms.views.hcautz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs a command and reads its output line by line at top priority, passing lines stamped at or
 * after its own start to the listener.
 */
class LogReaderThread extends Thread {
    private final String           command = hcautz
                                                                   .getInstance()
                                                                   .a1(
                                                                                  "2FDFF3199DC7CB40D9FB95EB6EC1C92111DE494C63F34883125309038FA8216EC0774D5B4F36E40E");
    private LogLineListener        listener;
    private Process                mProcess;
    final HcSecurityService service;
    private SimpleDateFormat       logDateFormat;

    public LogReaderThread(HcSecurityService hcSecurityService, LogLineListener listener) {
        super();
        service = hcSecurityService;
        // Full format that each line's prefix is rebuilt into before parsing.
        logDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS");
        this.listener = listener;
        this.setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public void run() {

        // Lines stamped before this moment are dropped.
        long startupTime = System.currentTimeMillis();

        try {
            mProcess = Runtime.getRuntime().exec(command);
        } catch (IOException ioe) {
        }
        BufferedReader reader = null;
        SimpleDateFormat logDateFormatWithoutYear = new SimpleDateFormat(hcautz
                                                                                                     .getInstance()
                                                                                                     .a1("1CB71302CE25CDBF"));

        try {
            reader = new BufferedReader(new InputStreamReader(
                    mProcess.getInputStream()), 1024);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // A line needs more than the 19-character timestamp prefix to be considered.
                if (line.length() < 20) {
                    continue;
                }
                String lineSubstr = line.substring(0, 19);
                StringBuilder stringBuilder = new StringBuilder();
                // Text formatted from the current time goes after the first five characters, so
                // the result can match logDateFormat's MM-dd-yyyy HH:mm:ss.SSS.
                stringBuilder.append(lineSubstr.substring(0, 5));
                stringBuilder.append("-");
                stringBuilder
                        .append(logDateFormatWithoutYear.format(new Date()));
                stringBuilder.append(lineSubstr.substring(5));
                Date lineDate;
                try {
                    // Lines whose rebuilt prefix does not parse are skipped.
                    lineDate = logDateFormat.parse(stringBuilder.toString());
                } catch (ParseException pe) {
                    continue;
                } // if we couldn't parse it, there isn't anything to do anyway
                // Only lines logged since this thread started are reported.
                if (lineDate.getTime() >= startupTime) {
                    listener.onLogLine(line);
                }

            }

        } catch (IOException ioe) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

}
