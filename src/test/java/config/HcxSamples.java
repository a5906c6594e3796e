/*
 * Holds one sample hcx configuration and parses it into a Home for the config tests. Other tests
 * build broken or reduced variants by replacing text in MODEL, so its exact keys and spacing
 * matter to them.
 */
package config;

import format.Json;
import home.model.Home;

/** A small hcx configuration document for the config tests. */
final class HcxSamples {
    /**
     * Written with single quotes to avoid escaping, then converted to double quotes, so no value
     * here may contain an apostrophe. Zone z1 has one section, id 7, holding controls 0 to 5. The
     * one map area is the 10 by 10 square at the origin. There are two alarms.
     */
    static final String MODEL = ("{'version':3,'firmware':'1.2','name':'Flat',"
            + "'ui':{'firstPage':'z1','defaultBackground':'bg'},"
            + "'scenes':[{'id':4,'name':'Evening'}],"
            + "'sysPages':[{'id':'security','access':2}],"
            + "'zones':[{'id':'z1','name':'Ground','background':'g','sections':[{'id':7,'name':'Lights','icon':'secLamp','access':3,'layout':1,'controls':["
            + "{'id':0,'name':'Hall','type':8,'statusMode':0,'relDimmer':true,'absOps':true,'hasStatusObj':false},"
            + "{'id':1,'name':'Mode','type':3,'function':5,'choiceStyle':1,'dpt':16,'fixed':false,'decimalPlaces':0,'min':0,'max':1,"
            + "'enums':[{'value':'comfort','text':'Comfort','icon':'day','iconTint':'Red'},{'value':'eco','text':'Eco','icon':'night'}]},"
            + "{'id':2,'name':'Night','type':3,'function':6,'sceneId':4,'canLearn':true,'showSceneName':true,'dpt':1,'fixed':false,'decimalPlaces':0,'min':0,'max':1},"
            + "{'id':3,'name':'Set','type':11,'dpt':9,'fixed':false,'decimalPlaces':1,'units':'C','min':16,'max':26},"
            + "{'id':4,'name':'Code','type':7,'dpt':9,'fixed':false,'decimalPlaces':1,'min':-5,'max':50,'errorText':'Bad'},"
            + "{'id':5,'name':'Level','type':5,'dpt':5,'fixed':false,'decimalPlaces':0,'units':'%','min':0,'max':200,'overflowText':'Max'}]}]}],"
            + "'maps':[{'id':'m1','name':'Plan','background':'p','areas':[{'type':1,'refId':'z1','polygon':[[0,0],[10,0],[10,10],[0,10]]}]}],"
            + "'shortcuts':[{'icon':'sofa','zoneId':'z1'}],"
            + "'gsm':{},'security':{'alarms':[{'id':0,'text':'Door','manualAck':true,'ack':false},{'id':1,'text':'Window','manualAck':true,'ack':true}],'psim':true}}")
            .replace('\'', '"');

    /**
     * Parses anew on each call, so every test gets its own Home that it may change.
     */
    static Home home() {
        return new ModelParser(new Json()).parse(MODEL);
    }

    private HcxSamples() {
    }
}
