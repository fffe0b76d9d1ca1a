/*
 * Turns XML text from a flight lookup into BS_VerifyFlight objects or a status message.
 * getDomElement parses the string into a DOM Document, and getValue with getElementValue reads the
 * text of the first descendant with a given tag, or "" when there is none. checkDataFlightData
 * reads OK, Empty and Result tags to build a message. getFlightData builds one object per Flight
 * element, and getFlightDataS fills a single object from FlightViewResults. All lookups use
 * getElementsByTagName, which matches descendants at any depth, so nested tags that share a name
 * resolve by document order.
 */
package com.cyreTra.Connect;

import com.cyreTra.Object.BS_VerifyFlight;
import com.cyreTra.Util.MyLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class to parse XML DOM data
 */
public class ParserDOM_XML {
	
	final static String URL = "http://api.androidhive.info/pizza/?format=xml";
    final static String KEY_ITEM_Empty="Empty";
    final static String KEY_ITEM_OK="OK";
    final static String KEY_ITEM_Result="Result",KEY_ITEM_Flight="Flight",KEY_ITEM_FlightViewResults = "FlightViewResults",
                               KEY_FlightNumber = "FlightNumber", KEY_AirlineCode = "AirlineCode", KEY_AirlineName = "AirlineName",KEY_Departure="Departure",
                                KEY_AirportName = "AirportName", KEY_AirportCode = "AirportCode", KEY_CityName = "CityName",
                               KEY_StateId = "StateId",KEY_Date = "Date", KEY_Time = "Time",
                               KEY_Arrival="Arrival", KEY_FlightStatus="FlightStatus";

    /**
     * Parses a whole XML string held in memory. Any configuration, syntax or read error is logged
     * and returned as null rather than thrown.
     */
    public static Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            // refuse DOCTYPE declarations where the parser supports it
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            // Because the parser is given a character stream rather than bytes, the string is read
            // as characters and no byte decoding takes place.
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            MyLog.e("Error: ", e.getMessage());
            return null;
        } catch (SAXException e) {
            MyLog.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            MyLog.e("Error: ", e.getMessage());
            return null;
        }
        // return DOM
        return doc;
    }

    /**
     * Only the first element named str anywhere below item is read. From an element that holds
     * both Departure and Arrival, for example, AirportName resolves to whichever comes first in
     * the document. If the tag is missing, item(0) is null and the result is "".
     */
    public static String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getElementValue(n.item(0));
    }

    /**
     * Returns the value of the first direct text child and skips any element children. A null node
     * or one without text gives "". For <Time>10:30</Time> the result is "10:30".
     */
    public final static String getElementValue( Node elem ) {
        Node child;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                    if( child.getNodeType() == Node.TEXT_NODE  ){
                        return child.getNodeValue();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Walks the children the same way as getElementValue but returns the node name of the first
     * text child instead of its value. A null or childless node gives "".
     */
    public final static String getElementName( Node elem ) {
        Node child;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
                    if( child.getNodeType() == Node.TEXT_NODE  ){
                        return child.getNodeName();
                    }
                }
            }
        }

        return "";
    }

	public static String checkDataFlightData(String xml)
    {
        Document doc  = getDomElement(xml); // getting DOM element

        NodeList nl = doc.getElementsByTagName(KEY_ITEM_FlightViewResults);
        String _VDCode = "";
        boolean _cDataD=true;

        if(nl != null && nl.getLength() >= 0)
            _cDataD=false;


        if(_cDataD == false)
        {
            NodeList nl_OK = doc.getElementsByTagName(KEY_ITEM_OK);

            // An OK element anywhere in the document leaves the result "". Otherwise an Empty
            // element sets a default message, and each Result then overwrites it with its
            // ResultMessage. With two Results, the second one's message is returned, and a Result
            // without ResultMessage yields "".
            if(nl_OK == null || nl_OK.getLength()<= 0)
            {
                NodeList nl_Empty = doc.getElementsByTagName(KEY_ITEM_Empty);
                if(nl_Empty != null && nl_Empty.getLength()> 0){
                    _VDCode = "Return data is empty!";
                }
                NodeList nl_Rst = doc.getElementsByTagName(KEY_ITEM_Result);
                for (int i = 0; i < nl_Rst.getLength(); i++) {
                    Element e = (Element) nl_Rst.item(i);

                    _VDCode =getValue(e, "ResultMessage");


                }
            }

        }


        return _VDCode;
    }

    /**
     * Builds one BS_VerifyFlight per Flight element in document order; if there are no Flight tags
     * the list is empty.
     */
    public static ArrayList<BS_VerifyFlight> getFlightData(String xml)
    {
        ArrayList<BS_VerifyFlight> _arryListFlight=new ArrayList<BS_VerifyFlight>();

        Document doc  = getDomElement(xml); // getting DOM element

        NodeList nl = doc.getElementsByTagName(KEY_ITEM_Flight);

        for (int i = 0; i < nl.getLength(); i++) {

            BS_VerifyFlight _BS_VerifyFlight=new BS_VerifyFlight();

            Element e = (Element) nl.item(i);
            // These are searched across all descendants of the Flight element, so the first match
            // in document order is used.
            _BS_VerifyFlight.setFlightNumber(getValue(e, KEY_FlightNumber));
            _BS_VerifyFlight.setAirlineCode(getValue(e, KEY_AirlineCode));
            _BS_VerifyFlight.setAirlineName(getValue(e, KEY_AirlineName));

            NodeList nl_Departure = e.getElementsByTagName(KEY_Departure);
            // Fields are read relative to each Departure element, so they cannot pick up Arrival
            // values. If a Flight holds several Departures, each one overwrites the last and the
            // final one's values remain.
            for(int iD=0; iD < nl_Departure.getLength(); iD++)
            {
                Element eD = (Element) nl_Departure.item(iD);
                _BS_VerifyFlight.setDepAirportName(getValue(eD, KEY_AirportName));
                _BS_VerifyFlight.setDepAirportCode(getValue(eD, KEY_AirportCode));
                _BS_VerifyFlight.setDepAirpottCityName(getValue(eD, KEY_CityName));
                _BS_VerifyFlight.setDepAirportStateCode(getValue(eD, KEY_StateId));
                _BS_VerifyFlight.setDepAirportDate(getValue(eD, KEY_Date));
                _BS_VerifyFlight.setDepAirportTime(getValue(eD, KEY_Time));
            }

            NodeList nl_Arrival = e.getElementsByTagName(KEY_Arrival);
            for(int iA=0; iA < nl_Arrival.getLength(); iA++)
            {
                Element eA = (Element) nl_Arrival.item(iA);
                _BS_VerifyFlight.setArrAirportName(getValue(eA, KEY_AirportName));
                _BS_VerifyFlight.setArrAirportCode(getValue(eA, KEY_AirportCode));
                _BS_VerifyFlight.setArrAirpottCityName(getValue(eA, KEY_CityName));
                _BS_VerifyFlight.setArrAirportStateCode(getValue(eA, KEY_StateId));
                _BS_VerifyFlight.setArrAirportDate(getValue(eA, KEY_Date));
                _BS_VerifyFlight.setArrAirportTime(getValue(eA, KEY_Time));
            }

            // Each parsed flight is marked verified and unselected, so the returned list starts
            // with nothing selected.
            _BS_VerifyFlight.setVerify(true);
            _BS_VerifyFlight.setSelected(false);

            _arryListFlight.add(_BS_VerifyFlight);
        }

        return _arryListFlight;

    }

    /**
     * Fills one object from the FlightViewResults elements. With several of them each pass
     * overwrites the previous one's fields, so the last wins. With none, the object is returned as
     * constructed and the verify and selected flags are never set.
     */
    public static BS_VerifyFlight getFlightDataS(String xml, String Arr)
    {
        BS_VerifyFlight _BS_VerifyFlight=new BS_VerifyFlight();
        Document doc  = getDomElement(xml); // getting DOM element
        NodeList nl = doc.getElementsByTagName(KEY_ITEM_FlightViewResults);
        for (int i = 0; i < nl.getLength(); i++) {

            Element e = (Element) nl.item(i);
            _BS_VerifyFlight.setFlightNumber(getValue(e, KEY_FlightNumber));
            _BS_VerifyFlight.setAirlineCode(getValue(e, KEY_AirlineCode));
            _BS_VerifyFlight.setAirlineName(getValue(e, KEY_AirlineName));

            NodeList nl_Status = e.getElementsByTagName(KEY_FlightStatus);
            Element kS = (Element) nl_Status.item(0);

            // The status is the tag name of FlightStatus's first child element, not its text. For
            // example, <FlightStatus><Landed/></FlightStatus> gives "Landed". Whitespace before it
            // is skipped; without FlightStatus or a child element the status is "".
            Node kC = kS == null ? null : kS.getFirstChild();
            while (kC != null && kC.getNodeType() != Node.ELEMENT_NODE) kC = kC.getNextSibling();
            String sKeyValue= "" + (kC == null ? "" : kC.getNodeName());

            _BS_VerifyFlight.setStatus(sKeyValue);

            NodeList nl_Departure = e.getElementsByTagName(KEY_Departure);
            // Only the first Departure inside this result is used.
            if(nl_Departure.getLength() > 0)
            {
                Element eD = (Element) nl_Departure.item(0);
                _BS_VerifyFlight.setDepAirportName(getValue(eD, KEY_AirportName));
                _BS_VerifyFlight.setDepAirportCode(getValue(eD, KEY_AirportCode));
                _BS_VerifyFlight.setDepAirpottCityName(getValue(eD, KEY_CityName));
                _BS_VerifyFlight.setDepAirportStateCode(getValue(eD, KEY_StateId));

                // The defaults come from the first Date and Time anywhere under Departure, and
                // these may themselves sit inside a DateTime.
                NodeList nl_DDate=eD.getElementsByTagName("DateTime");
                _BS_VerifyFlight.setDepAirportDate(getValue(eD, KEY_Date));
                _BS_VerifyFlight.setDepAirportTime(getValue(eD, KEY_Time));

                // A DateTime whose last child element is AirlineData replaces the date and time set
                // above. The first such match wins.
                for(int iD=0; iD < nl_DDate.getLength(); iD++)
                {
                    Element eDT = (Element) nl_DDate.item(iD);
                    // In indented XML the last child can be whitespace text, so the loop steps
                    // back to the last element child before its name is compared. For example,
                    // <DateTime><Date/><Time/><AirlineData/> followed by a newline still matches,
                    // but a DateTime that ends with <Time> does not.
                    Node eL = eDT.getLastChild();
                    while (eL != null && eL.getNodeType() != Node.ELEMENT_NODE) eL = eL.getPreviousSibling();

                    if(eL != null && eL.getNodeName().equals("AirlineData"))
                    {
                        _BS_VerifyFlight.setDepAirportDate(getValue(eDT, KEY_Date));
                        _BS_VerifyFlight.setDepAirportTime(getValue(eDT, KEY_Time));
                        break;
                    }

                }

                // Terminal and gate are joined with " - ". Terminal B with no gate gives "B - ",
                // and with both missing the result is " - ".
                _BS_VerifyFlight.setDepBaggage(getValue(eD, "Baggage"));
                _BS_VerifyFlight.setDepTerminal(getValue(eD, "Terminal")+" - "+getValue(eD, "Gate"));
            }

            NodeList nl_Arrival = e.getElementsByTagName(KEY_Arrival);
            // Arrival mirrors departure: only the first Arrival is used, the defaults come from
            // its first Date and Time, and the first DateTime ending in AirlineData overrides
            // them.
            if(nl_Arrival.getLength() > 0)
            {
                Element eA = (Element) nl_Arrival.item(0);
                _BS_VerifyFlight.setArrAirportName(getValue(eA, KEY_AirportName));
                _BS_VerifyFlight.setArrAirportCode(getValue(eA, KEY_AirportCode));
                _BS_VerifyFlight.setArrAirpottCityName(getValue(eA, KEY_CityName));
                _BS_VerifyFlight.setArrAirportStateCode(getValue(eA, KEY_StateId));

                NodeList nl_ADate=eA.getElementsByTagName("DateTime");

                _BS_VerifyFlight.setArrAirportDate(getValue(eA, KEY_Date));
                _BS_VerifyFlight.setArrAirportTime(getValue(eA, KEY_Time));

                for(int iA=0; iA < nl_ADate.getLength(); iA++)
                {
                    Element eDT = (Element) nl_ADate.item(iA);
                    Node eL = eDT.getLastChild();
                    while (eL != null && eL.getNodeType() != Node.ELEMENT_NODE) eL = eL.getPreviousSibling();

                    if(eL != null && eL.getNodeName().equals("AirlineData"))
                    {
                        _BS_VerifyFlight.setArrAirportDate(getValue(eDT, KEY_Date));
                        _BS_VerifyFlight.setArrAirportTime(getValue(eDT, KEY_Time));
                        break;
                    }

                }

                _BS_VerifyFlight.setArrBaggage(getValue(eA, "Baggage"));
                _BS_VerifyFlight.setArrTerminal(getValue(eA, "Terminal")+" - "+getValue(eA, "Gate"));
            }

            _BS_VerifyFlight.setVerify(true);
            _BS_VerifyFlight.setSelected(false);
        }

        return _BS_VerifyFlight;

    }

}
