package ko.philosys.twoinoneSMART;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs off the UI thread and reads the page at url. It reports back through versionHandler whether
 * or not a version was found.
 */
class VersionFetchThread extends Thread {
    /**
     * Holder for the enclosing activity instance.
     */
    final SplashActivity activity;
    /**
     * Remote URL address of the page listing the latest version.
     */
    String url;
    /**
     * Version number found in the remote page.
     */
    String version;

    /**
     * Constructs a new version fetch thread instance for the
     * specified activity instance and URL.
     *
     * @param activity enclosing {@link SplashActivity} instance
     * @param url      remote URL address of the latest version
     */
    VersionFetchThread(SplashActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.version = "";
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        // Any exception is swallowed. version then stays the empty string unless the substring
        // step already ran.
        try {
            URL versionUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) versionUrl.openConnection();
            /*
             * URL 확인
        	  */
            if (conn != null) {
                /*
                 * 연결 timeout 설정
            	 */
                conn.setConnectTimeout(10000);
                // Caches are off so each check reaches the server. Only a 10000 ms connect timeout
                // is set, not a read timeout.
                conn.setUseCaches(false);
                /*
                 * 응답을 확인
            	 */
                if (conn.getResponseCode()
                        == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    /*
                     * 읽어들일 버퍼 설정
                	 */
                    String line = null;
                    // Becomes true on the exact line naming the Android app. The next line read is
                    // then taken as the version line.
                    boolean is2in1SMART = false;
                    while (true) {
                        line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are trimmed, so the equality and prefix checks ignore indentation
                        // in the page.
                        line = line.trim();
                        Log.d("My Tag", "line :  " + line);
                        if (is2in1SMART) {
                            // the line after the app name holds the version
                            if (line.startsWith("<td colspan=\"2\" >")) {
                                // Skips the 17-character prefix <td colspan="2" > and keeps the text
                                // up to the closing tag. For <td colspan="2" >1.2</td> this gives "1.2".
                                this.version = line.substring(17).replace("</td>", "");
                                Log.d("My Tag", "substring version :  " + this.version);
                            }
                            break;
                        } else {
                            if (line.equals("<td colspan=\"2\" >2in1SMART(Android)</td>")) {
                                Log.d("My Tag", "2in1 SMART Find!!");
                                is2in1SMART = true;
                            }
                        }
                    }
                    br.close();
                }
                conn.disconnect();
            }
        } catch (Exception e) {
        }
        /*
         * Activity로 정보 전달
         */
        activity.versionHandler.sendEmptyMessage(0);
    }
}
