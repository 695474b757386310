/*
 * Holds the match feature's shared values and beans. Each bean is built by parse from a server
 * JSON object, where a null object or a missing key yields the field's default. The parcelable
 * ones are written by writeToParcel and rebuilt by their Parcel constructors through CREATOR.
 * MatchSuccessBean nests two Player beans, two User beans and a GameBean, and parcels them in the
 * same order it reads them back.
 */
package com.cmcm.game.match.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.game.match.dao.GameBean;

import org.json.JSONObject;

/**
 * The matched games' shared values: the signature of the game page's query and the beans that a
 * match hands on (a player of the board, a match's play id, a match's result with both players).
 */
public class GameMatchConstants {

    /** Put before the sorted query when the game page's parameters are signed. */
    public static final String SIGN_PREFIX = "gamematch:";

    /** The game server's signing key, from the live.game.signkey setting (none when unset). */
    public static String getSignSuffix() {
        // Looked up on each call, so a property set later is picked up.
        return System.getProperty("live.game.signkey", "");
    }

    /** A user of a game's board or of a match's result. */
    public static class User implements Parcelable {
        /**
         * Fields start non-null, so a bean made with the no-argument constructor is usable without
         * parse.
         */
        public String uid = "";
        public int age;
        public String face = "";
        /**
         * Defaults to 1, both here and in parse for a missing key.
         */
        public int sex = 1;
        public String nickname = "";
        public String area = "";

        public User() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
         * matched in the other.
         */
        protected User(Parcel in) {
            uid = in.readString();
            age = in.readInt();
            face = in.readString();
            sex = in.readInt();
            nickname = in.readString();
            area = in.readString();
        }

        /**
         * A null object gives a user with every field at its default; optString and optInt fall
         * back likewise for missing keys.
         */
        public static User parse(JSONObject object) {
            User user = new User();
            if (object != null) {
                user.uid = object.optString("uid", "");
                user.age = object.optInt("age", 0);
                user.face = object.optString("face", "");
                user.sex = object.optInt("sex", 1);
                user.nickname = object.optString("nickname", "");
                user.area = object.optString("area", "");
            }
            return user;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeInt(age);
            dest.writeString(face);
            dest.writeInt(sex);
            dest.writeString(nickname);
            dest.writeString(area);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses CREATOR to rebuild the bean; MatchSuccessBean's constructor reads its nested
         * users through it.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /** A player in a match's room: the open id the game page knows it by, its name and avatar. */
    public static class Player implements Parcelable {
        public String openId = "";
        public String nickname = "";
        public String avatar = "";

        /**
         * Because of the empty-string defaults, a bean from this constructor and one parsed from
         * null are the same.
         */
        public Player() {
        }

        protected Player(Parcel in) {
            openId = in.readString();
            nickname = in.readString();
            avatar = in.readString();
        }

        public static Player parse(JSONObject object) {
            Player player = new Player();
            if (object != null) {
                // The JSON key is lower-case openid, while the field is openId.
                player.openId = object.optString("openid", "");
                player.nickname = object.optString("nickname", "");
                player.avatar = object.optString("avatar", "");
            }
            return player;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openId);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Player> CREATOR = new Creator<Player>() {
            @Override
            public Player createFromParcel(Parcel in) {
                return new Player(in);
            }

            @Override
            public Player[] newArray(int size) {
                return new Player[size];
            }
        };
    }

    /** The play that a match message (confirm, replay) is about. */
    public static class MatchBean {
        /**
         * Empty when the object or its playid key is missing.
         */
        public String playId = "";

        public static MatchBean parse(JSONObject object) {
            MatchBean bean = new MatchBean();
            if (object != null) {
                bean.playId = object.optString("playid", "");
            }
            return bean;
        }
    }

    /** A match found: its room, play and game socket, this user's player and the rival, and the two players in order. */
    public static class MatchSuccessBean implements Parcelable {
        public long roomId;
        public String playId = "";
        public String wsUrl = "";
        public Player player = new Player();
        public Player rival = new Player();
        public User firstPlayer = new User();
        public User secondPlayer = new User();
        /**
         * Starts as an empty GameBean; parse sets only its gameId.
         */
        public GameBean game = new GameBean();

        public MatchSuccessBean() {
        }

        /**
         * Nested beans are read back with their own classes' loaders, in writeToParcel's order.
         */
        protected MatchSuccessBean(Parcel in) {
            roomId = in.readLong();
            playId = in.readString();
            wsUrl = in.readString();
            player = in.readParcelable(Player.class.getClassLoader());
            rival = in.readParcelable(Player.class.getClassLoader());
            firstPlayer = in.readParcelable(User.class.getClassLoader());
            secondPlayer = in.readParcelable(User.class.getClassLoader());
            game = in.readParcelable(GameBean.class.getClassLoader());
        }

        public static MatchSuccessBean parse(JSONObject object) {
            MatchSuccessBean bean = new MatchSuccessBean();
            if (object != null) {
                // Without a fallback argument, optLong gives 0 for a missing roomid.
                bean.roomId = object.optLong("roomid");
                bean.playId = object.optString("playid", "");
                bean.wsUrl = object.optString("ws", "");
                // Missing player, rival, first or second objects give default beans through the
                // nested parse methods' null checks.
                bean.player = Player.parse(object.optJSONObject("player"));
                bean.rival = Player.parse(object.optJSONObject("rival"));
                bean.firstPlayer = User.parse(object.optJSONObject("first"));
                bean.secondPlayer = User.parse(object.optJSONObject("second"));
                // Only the game id comes from the message; the rest of the game stays at
                // GameBean's defaults, so receivers put in their full game.
                bean.game.gameId = object.optString("gameid", "");
            }
            return bean;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is room, play, socket URL, player, rival, first, second, game; the
            // Parcel constructor must read in the same order.
            dest.writeLong(roomId);
            dest.writeString(playId);
            dest.writeString(wsUrl);
            dest.writeParcelable(player, flags);
            dest.writeParcelable(rival, flags);
            dest.writeParcelable(firstPlayer, flags);
            dest.writeParcelable(secondPlayer, flags);
            dest.writeParcelable(game, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MatchSuccessBean> CREATOR = new Creator<MatchSuccessBean>() {
            @Override
            public MatchSuccessBean createFromParcel(Parcel in) {
                return new MatchSuccessBean(in);
            }

            @Override
            public MatchSuccessBean[] newArray(int size) {
                return new MatchSuccessBean[size];
            }
        };
    }
}
