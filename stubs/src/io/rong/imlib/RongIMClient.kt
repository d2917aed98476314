// Stand-in for RongCloud IM (io.rong.imlib): the callbacks the IM answers through.
package io.rong.imlib

class RongIMClient private constructor() {

    /** The answer to a request: a value, or an error. */
    abstract class ResultCallback<T> {
        abstract fun onSuccess(t: T?)
        abstract fun onError(errorCode: ErrorCode?)
    }

    /** The answer to a connect: the user id, a refused token, or an error. */
    abstract class ConnectCallback {
        abstract fun onTokenIncorrect()
        abstract fun onSuccess(userid: String)
        abstract fun onError(errorCode: ErrorCode)
    }

    /** Why the IM failed; the stand-in does not fail. */
    enum class ErrorCode
}
