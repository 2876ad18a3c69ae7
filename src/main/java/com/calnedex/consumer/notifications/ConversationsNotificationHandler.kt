/*
 * Sends conversations messages to a subclass hook and passes all other messages down the chain
 * unchanged.
 */
package com.calnedex.consumer.notifications

abstract class ConversationsNotificationHandler: NotificationHandler {
  override fun onNotification(chain: Chain) {
    val data = chain.remoteMessage.data
    if (isConversationsNotification(data)) {
      onConversationsNotification(chain)
    } else {
      chain.proceed()
    }
  }

  abstract fun onConversationsNotification(chain: Chain)

  /**
   * The group must equal CONVERSATIONS in any case, so "conversations" matches, and content must
   * be present; a missing group fails the check.
   */
  private fun isConversationsNotification(data: Map<String, String>): Boolean {
    val group = data["group"]
    val content = data["content"]

    return "CONVERSATIONS".equals(group, ignoreCase = true) && content != null
  }
}
