package com.cmcm.user.bag;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.message.EffectListMessage;
import com.cmcm.user.bag.model.ProductEffect;

import java.util.HashMap;

/**
 * The signed-in user's effects in use, one per product type key ("1" danmaku, "7" video
 * privilege, "12" chat bubble, ...). Loaded from the server; the bag, the rooms and the groups
 * change them as the user picks, renews or loses an effect.
 */
public class EffectListManager {
    private static final EffectListManager sInstance = new EffectListManager();

    private final HashMap<String, ProductEffect> effects = new HashMap<>();

    public static EffectListManager getInstance() {
        return sInstance;
    }

    /** Loads the user's effects from the server; page 0 replaces what is held. */
    public void load(int page) {
        String uid = AccountManager.getInstance().getAccountId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        HttpManager.send(new EffectListMessage(uid, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof EffectListMessage.Result) {
                    synchronized (effects) {
                        effects.clear();
                        effects.putAll(((EffectListMessage.Result) obj).effects);
                    }
                }
            }
        }));
    }

    /** Reloads after the server said a product became invalid. */
    public void refresh() {
        load(0);
    }

    /** The id of the effect of this type in use, 0 for none. */
    public int getEffectId(String type) {
        synchronized (effects) {
            ProductEffect effect = effects.get(type);
            return effect == null ? 0 : effect.effectId;
        }
    }

    public int getEffect(String type) {
        return getEffectId(type);
    }

    public int getValue(String type) {
        return getEffectId(type);
    }

    public int getSelectedEffect(String type) {
        return getEffectId(type);
    }

    /** The state of the privilege of this type, 0 when the user does not have it. */
    public int getPrivilegeState(String type) {
        synchronized (effects) {
            ProductEffect effect = effects.get(type);
            return effect == null ? 0 : effect.state;
        }
    }

    /** Sets the effect of this type with its state; id 0 removes it. */
    public void setEffect(String type, int effectId, int state) {
        synchronized (effects) {
            if (effectId == 0) {
                effects.remove(type);
                return;
            }
            ProductEffect effect = effects.get(type);
            if (effect == null || effect.effectId != effectId) {
                effect = new ProductEffect();
                effect.effectId = effectId;
                effect.oldEffectId = effectId;
                effects.put(type, effect);
            }
            effect.state = state;
        }
    }

    public void update(String type, int effectId, int state) {
        setEffect(type, effectId, state);
    }

    public void requestEffectList(String type, int effectId, int state) {
        setEffect(type, effectId, state);
    }

    /**
     * A bag product of this type changed state: 1 puts it in use; any other state takes it out
     * when it was the one in use.
     */
    public void updateEffect(String type, int goodsId, int state) {
        if (state == 1) {
            setEffect(type, goodsId, state);
            return;
        }
        synchronized (effects) {
            ProductEffect effect = effects.get(type);
            if (effect != null && effect.effectId == goodsId) {
                effects.remove(type);
            }
        }
    }

    /** Takes out every effect in use with this id. */
    public void clear(int effectId) {
        synchronized (effects) {
            effects.values().removeIf(effect -> effect.effectId == effectId);
        }
    }

    /** The fan version of a danmaku effect, as the server list gives it; the effect itself if none. */
    public int getFansEffect(int effectId) {
        synchronized (effects) {
            for (ProductEffect effect : effects.values()) {
                if (effect.effectId == effectId && effect.fansEffectId != 0) {
                    return effect.fansEffectId;
                }
            }
        }
        return effectId;
    }
}
