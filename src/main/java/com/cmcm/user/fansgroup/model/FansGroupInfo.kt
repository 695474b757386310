/*
 * Plain holder for one fan group's data as seen from one member: identity and display fields,
 * counts and rankings, time values, join state and price, and an optional list of member entries.
 * Every field is a public mutable JVM field with a zero, false or null default, except renew,
 * which starts true.
 */
package com.cmcm.user.fansgroup.model

class FansGroupInfo {
    /**
     * 粉丝团成员id
     */
    @JvmField
    var userId: String? = null

    /**
     * 粉丝团id
     */
    @JvmField
    var groupId: String? = null

    /**
     * 粉丝团名称
     */
    @JvmField
    var groupName: String? = null

    /**
     * 粉丝团头像
     */
    @JvmField
    var groupAvatar: String? = null

    /**
     * 粉丝团总人数
     */
    @JvmField
    var fansCount:Int = 0

    @JvmField
    var groupRank:Int = 0

    @JvmField
    var leftTime:Long = 0

    @JvmField
    var expirationDate:Long = 0

    @JvmField
    var joinState:Boolean = false

    @JvmField
    var intimateValue: Int = 0

    @JvmField
    var intimateRanking: Int = 0

    @JvmField
     var charmValue: Int = 0

    @JvmField
    var joinPrice: Int = 0

    @JvmField
    var fansInfo: List<FansInfo>? = null

    @JvmField
    var reserved:Int =0

    @JvmField
    var renew:Boolean = true

    override fun toString(): String {
        // Prints every field except reserved, and labels userId and groupId as userID and groupID.
        return "FansGroupInfo(userID=$userId, groupID=$groupId, groupName=$groupName, groupAvatar=$groupAvatar, fansCount=$fansCount, groupRank=$groupRank, leftTime=$leftTime, expirationDate=$expirationDate, joinState=$joinState, intimateValue=$intimateValue, intimateRanking=$intimateRanking, charmValue=$charmValue, joinPrice=$joinPrice, renew=$renew, fansInfo=${fansInfo})"
    }


}
