package com.cyreTra.Connect;

import android.util.Xml;

import com.cyreTra.Object.ResultObject;
import com.cyreTra.Util.MyLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the web service's XML answers with XmlPullParser.
 */
public class pull_parse {

    /**
     * The ResultID and ResultDes elements of an answer (processDeleteCustomerDataEN); null when
     * the text is not such XML.
     */
    public static ResultObject parserLoadNewCustomer(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            ResultObject result = new ResultObject();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("ResultID")) result.setResultID(Integer.parseInt(parser.nextText().trim()));
                else if (parser.getName().equals("ResultDes")) result.setResultDes(parser.nextText());
            }
            return result;
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            MyLog.e("pull_parse", e.toString());
            return null;
        }
    }

    /**
     * The answer of processCustomerDataEN CUSTACCTHISTSAVE (a card saved or refused): the same
     * ResultID and ResultDes elements.
     */
    public static ResultObject parserProfilePaymentMessage(String xml) {
        return parserLoadNewCustomer(xml);
    }
}
