/*
 * Holds one material's descriptive strings, its type code and optional trigger actions in public
 * fields, and can be passed whole through Java serialization. toString joins the fields into a
 * string of key=value pairs separated by semicolons, then lists each trigger action by index.
 */
package com.sensetime.sensearsourcemanager;

import java.io.Serializable;

/*
*素材信息类
*/

public class SenseArMaterial implements Serializable {

    /**
     * All fields are public and unvalidated; any of the strings may be null, and toString prints a
     * null as the text null.
     */
    public String id;
    public String materialFileId;
    public String groupId;
    public int    type;
    public String   materials;
    public String thumbnail;
    public String name;//素材名称
    public String adSlogan;
    public String ideaId;
    public String extendInfo;
    public String extendInfo2;
    public String adLink;

    /**
     * Must be Serializable itself, because serializing the enclosing object also writes every
     * non-null element of triggerActions.
     */
    public  static class TriggerAction implements Serializable {
        public int actionId;              /* 触发动作的id*/
        public String actionTip;             /* 触发动作的文案*/
    }

    /**
     * May be null, in which case toString lists no trigger actions.
     */
    public TriggerAction[] triggerActions;

    // 素材包描述
    public String materialInstructions;

    @Override
    public String toString() {
        StringBuffer triggerAction = new StringBuffer();
        // The string literals are split with plus signs, so each key is joined to the separator
        // before it; the output reads, for example, "id=7;materialFileId=null;".
        triggerAction.append("id=").append(id).append(";"+
                "materialFileId=").append(materialFileId).append(";"+
                "groupId=").append(groupId).append(";"+
                "type=").append(type).append(";"+
                "materialInstructions=").append(materialInstructions).append(";" );
                triggerAction.append("thumbnail=");
                triggerAction.append(thumbnail);
                triggerAction.append(";");
                triggerAction.append("materials=");
                triggerAction.append(materials);
                triggerAction.append(";");
                triggerAction.append("name=");
                triggerAction.append(name);
                triggerAction.append(";");
                triggerAction.append("adSlogan=");
                triggerAction.append(adSlogan);
                triggerAction.append(";");
                triggerAction.append("ideaId");
                triggerAction.append(ideaId);
                triggerAction.append(";");
                triggerAction.append("extend_info=");
                triggerAction.append(extendInfo);
                triggerAction.append(";");
                triggerAction.append("extend_info2=");
                triggerAction.append(extendInfo2);
                triggerAction.append(";");
                triggerAction.append("adLink=");
                triggerAction.append(adLink);
                triggerAction.append(";");
        // With two trigger actions this appends triggerAction[0].actionId,
        // triggerAction[0].actionTip, triggerAction[1].actionId and triggerAction[1].actionTip,
        // each ending in a semicolon.
        if(triggerActions != null) {
            for (int i = 0; i < triggerActions.length; i++) {
                triggerAction.append("triggerAction[").append(i).append("].actionId=").append(triggerActions[i].actionId);
                triggerAction.append(";");
                triggerAction.append("triggerAction[").append(i).append("].actionTip=").append(triggerActions[i].actionTip);
                triggerAction.append(";");
            }
        }
        return triggerAction.toString();
    }
}
