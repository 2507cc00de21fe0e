/*
 * Writes the json string's bytes to the file named by owner.jsonName, logging any open, write or
 * close failure rather than throwing it; json and owner must both be set before run is called.
 */
package app.filter2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.log.Logger;

public class FilterGroupJsonWriter implements Runnable {

    public String json;
    public FilterGroup owner;

    @Override
    public void run() {
        try {
            FileOutputStream out = new FileOutputStream(owner.jsonName.get());
            try {
                // getBytes() encodes with the platform default charset.
                out.write(json.getBytes());
                out.flush();
            } catch (IOException e) {
                Logger.error(this, "[exception] filter group write json:" + e.toString());
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when write or flush failed.
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(this, "[exception] filter group write json:" + e.toString());
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            Logger.error(this, "[exception] filter group write json:" + e1.toString());
            e1.printStackTrace();

        }
        // Logged on every path, including after a logged failure, so this line alone does not mean
        // the write succeeded.
        Logger.info(this, "filter group write json end: "+owner.jsonName.get());
    }

}
