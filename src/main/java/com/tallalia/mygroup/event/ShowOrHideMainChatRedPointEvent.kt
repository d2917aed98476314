package com.tallalia.mygroup.event

/**
 * The chat tab's red point: [type] 1 hides it (the new messages were opened), 2 shows it while messages wait.
 */
class ShowOrHideMainChatRedPointEvent(val type: Int)
