/*
 * Ties one home-screen widget provider to the "streak-widget" template id that pin requests match
 * against.
 */
package com.altevik.widgets

import com.bradanex.widgets.provider.BradanexWidgetProvider

/**
 * Android home-screen widget for the "streak-widget" Bradanex template.
 */
class StreakWidgetProvider : BradanexWidgetProvider() {
    override val templateId: String = "streak-widget"
}
