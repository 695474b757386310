/*
 * Holds login options in four display groups: big, small, hidden and select-mode. getLoginChannel
 * returns the channel from LoginCheckHelper's last check result when any of its groups has an
 * entry. Otherwise it builds a default channel from fixed type-code lists chosen by product and
 * region.
 */
package com.cmcm.user.login.model;

import com.cmcm.GlobalEnv;
import com.cmcm.live.utils.CommonsSDK;

import java.util.ArrayList;

public class LoginChannel {
    public ArrayList<LoginConfig> bigConfigs = new ArrayList<>();
    public ArrayList<LoginConfig> smallConfigs = new ArrayList<>();
    public ArrayList<LoginConfig> hiddenConfigs = new ArrayList<>();
    public ArrayList<LoginConfig> selectModeConfigs = new ArrayList<>();

    public static LoginChannel getLoginChannel() {
        LoginCheckHelper helper = LoginCheckHelper.getInstance();
        LoginChannel loginChannel = helper.checkResult == null ? null : helper.checkResult.channel;
        // The server's channel is used as long as at least one of its four groups is non-empty.
        if (loginChannel != null && !(loginChannel.bigConfigs.isEmpty() && loginChannel.smallConfigs.isEmpty()
                && loginChannel.hiddenConfigs.isEmpty() && loginChannel.selectModeConfigs.isEmpty())) {
            return loginChannel;
        }
        // Fall back to the default channels when the server sent none
        int[] bigTypes;
        int[] smallTypes;
        int[] hiddenTypes;
        // The checks run in order: the product test first, then the Twitter region, then the two
        // Line region tests, then the general default. No default fills selectModeConfigs.
        if (CommonsSDK.isFrillProduct()) {
            bigTypes = new int[]{104, 101};
            smallTypes = new int[]{103, 105, 102, 108};
            hiddenTypes = new int[0];
        } else if (GlobalEnv.isTwitterRegion(GlobalEnv.getCountryCode())) {
            bigTypes = new int[]{104, 103};
            smallTypes = new int[]{110, 105};
            hiddenTypes = new int[]{108, 102, 101};
        } else if (GlobalEnv.isLineRegion(GlobalEnv.getCountryCode()) || GlobalEnv.isLineExtraRegion(GlobalEnv.getCountryCode())) {
            bigTypes = new int[]{104};
            smallTypes = new int[]{103, 110, 105};
            hiddenTypes = new int[]{108, 102, 101};
        } else {
            bigTypes = new int[]{104};
            smallTypes = new int[]{103, 105};
            hiddenTypes = new int[]{102, 108, 110, 101};
        }
        LoginChannel channel = new LoginChannel();
        // Every code in these lists is one the factory handles, so each becomes a config; the null
        // check would drop any code it does not handle.
        for (int type : bigTypes) {
            LoginConfig config = LoginConfigFactory.createLoginConfig(type);
            if (config != null) {
                channel.bigConfigs.add(config);
            }
        }
        for (int type : smallTypes) {
            LoginConfig config = LoginConfigFactory.createLoginConfig(type);
            if (config != null) {
                channel.smallConfigs.add(config);
            }
        }
        for (int type : hiddenTypes) {
            LoginConfig config = LoginConfigFactory.createLoginConfig(type);
            if (config != null) {
                channel.hiddenConfigs.add(config);
            }
        }
        return channel;
    }
}
