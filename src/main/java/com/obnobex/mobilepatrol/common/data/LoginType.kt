package com.obnobex.mobilepatrol.common.data

/**
 * The names match what MobilePatrolUtility.getUserType returns.
 */
enum class LoginType {
    GUEST,
    EMAIL,
    FACEBOOK
}
