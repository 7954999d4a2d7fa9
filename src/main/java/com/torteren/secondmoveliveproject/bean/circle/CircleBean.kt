/*
 * A read-only circle entry that CircleVM builds and the circle picker lists.
 */
package com.torteren.secondmoveliveproject.bean.circle

/** A circle of the user, with its owner's account. */
class CircleBean(val id: Int, val name: String?, val accountMessage: AccountMessage?) {
    class AccountMessage(val name: String?)
}
