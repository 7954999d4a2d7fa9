/*
 * Logged-in user model: id is 0 and nickname is null until they are filled.
 */
package com.torteren.secondmoveliveproject.bean

/** The logged-in user, stored as JSON {"data":{"id":..,"nickname":..}} under "userInfo". */
class MinePersonalBean {
    var data: DataBean? = null

    class DataBean {
        var id = 0
        var nickname: String? = null
    }
}
