/*
 * Holds Cronet network settings, a list of QUIC host hints plus an experimental-options string,
 * and converts them to and from JSON. The String constructor fills the object through parseFrom.
 * The no-argument constructor, addQuicHint and setmCronetExperimentalOption build it up by hand
 * instead. toString writes a hints array, and writes an options field only when the stored option
 * parses as a JSON object; that field holds the option as a JSON string, which is the shape
 * parseFrom reads back.
 */
package com.yy.transvod.download;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetConfig
{
    /**
     * One host with its port and alternate port; its toString emits the same three keys that
     * CronetConfig.toString writes for each hint.
     */
    static public class QuicHint
    {
        public String mHost;
        public int mPort;
        public int mAltPort;

        public QuicHint(String host, int port, int altPort)
        {
            mHost = host;
            mPort = port;
            mAltPort = altPort;
        }

        @Override
        public String toString()
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("host", mHost);
                json.put("port", mPort);
                json.put("altPort", mAltPort);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public ArrayList<QuicHint> mQuicHintList = new ArrayList<QuicHint>();

    public String mCronetExperimentalOption = null;

    /**
     * Any JSONException stops parsing but keeps the work already done: hints added before a bad
     * entry stay in the list, and a missing or malformed hints array skips the options read, so
     * the option stays null.
     */
    private void parseFrom(String value)
    {
        try
        {
            JSONObject json = new JSONObject(value);

            JSONArray hints = json.getJSONArray("hints");
            for (int i = 0; i < hints.length(); i++)
            {
                JSONObject quicHint = hints.getJSONObject(i);
                mQuicHintList.add(new QuicHint(quicHint.getString("host"), quicHint.getInt("port"), quicHint.getInt("altPort")));
            }

            // Read last, so input from toString that has no options field still keeps its hints;
            // only the option stays null.
            mCronetExperimentalOption = json.getString("options");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // The argument is ignored; the stored option is checked to be a JSON object.
    private boolean validOption(String option)
    {
        if (mCronetExperimentalOption == null || mCronetExperimentalOption.isEmpty())
        {
            return false;
        }

        try
        {
            new JSONObject(mCronetExperimentalOption);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public CronetConfig(String value)
    {
        parseFrom(value);
    }

    public CronetConfig()
    {

    }

    public void addQuicHint(String host, int port, int altPort)
    {
        mQuicHintList.add(new QuicHint(host, port, altPort));
    }

    public void setmCronetExperimentalOption(String option)
    {
        mCronetExperimentalOption = option;
    }

    @Override
    public String toString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONArray hints = new JSONArray();
            for (QuicHint quicHint : mQuicHintList)
            {
                JSONObject hint = new JSONObject();
                hint.put("host", quicHint.mHost);
                hint.put("port", quicHint.mPort);
                hint.put("altPort", quicHint.mAltPort);
                hints.put(hint);
            }
            json.put("hints", hints);

            // An empty, null or non-object option is left out, so an option of "abc" gives only
            // {"hints":[...]}.
            if (validOption(mCronetExperimentalOption))
                json.put("options", mCronetExperimentalOption);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json.toString();
    }
}
