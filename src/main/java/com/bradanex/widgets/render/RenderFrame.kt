package com.bradanex.widgets.render

/**
 * Per-render scaling context. `scale` is the factor that fits the authored
 * canvas size into the widget cell; defaults to 1.0.
 */
internal class RenderFrame(val scale: Float = 1f)
