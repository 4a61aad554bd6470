/*
 * Turns a JSON widget tree into nested RemoteViews for an app widget. The public render call walks
 * the tree recursively. Containers inflate a layout, apply style and append each rendered child,
 * while leaf nodes (text, image, segmented bar, spacer) fill one view in a small inflated layout.
 * Most style values pass through shared resolvers, which unwrap $bind and $map expressions against
 * the data object and $token paths against a theme read lazily from the config store. Rounded or
 * bordered backgrounds and the segmented bar are drawn onto Canvas bitmaps and shown as image
 * content, and tap handlers are bound per node, with the app's launch intent as the root fallback.
 */
package com.bradanex.widgets.render

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews

import com.bradanex.widgets.R
import com.bradanex.widgets.assets.AssetResolver
import com.bradanex.widgets.store.BrandConfigStore

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no per-render state besides the lazily read theme. frame supplies the scale that
 * resolveDimension applies to every dimension it returns.
 */
internal class RemoteViewsRenderer(
  private val context: Context,
  private val configStore: BrandConfigStore,
  private val assetResolver: AssetResolver,
  private val frame: RenderFrame = RenderFrame(),
) {

  /**
   * Read once per renderer on the first token lookup. A missing theme becomes an empty object, so
   * every $token then resolves to null and the caller's default applies.
   */
  private val theme: JSONObject by lazy { configStore.getTheme() ?: JSONObject() }
  private val packageName = context.packageName

  /**
   * Render the widget tree to a [RemoteViews] instance. When the root has no `tap`, fall back to
   * an app-launch intent on the root.
   */
  fun render(node: JSONObject, data: JSONObject): RemoteViews {
    // isRoot true makes a Box, Row or Column root use the non-wrap layout even without flex.
    val views = render(node, data, isRoot = true)
    // Only a missing tap object triggers the launch fallback; a tap whose deepLink does not
    // resolve leaves the root with no click handler. rootViewId must name the same view id that
    // the matching render function binds.
    if (node.optJSONObject("tap") == null) applyLaunchTap(views, rootViewId(node))
    return views
  }

  // ---------------------------------------------------------------------------------------------
  // Node rendering
  // ---------------------------------------------------------------------------------------------

  private fun render(node: JSONObject, data: JSONObject, isRoot: Boolean): RemoteViews {
    // Box, Row and Column share renderContainer; the type is passed on so applyGravity can map
    // alignment axes per orientation.
    return when (val type = node.optString("type")) {
      "Box" -> renderContainer(node, data, containerLayoutId(type, node, isRoot), type)
      "Row" -> renderContainer(node, data, containerLayoutId(type, node, isRoot), type)
      "Column" -> renderContainer(node, data, containerLayoutId(type, node, isRoot), type)
      "Text" -> renderText(node, data)
      "Image" -> renderImage(node, data)
      "SegmentedBar" -> renderSegmentedBar(node, data)
      "Spacer" -> renderSpacer(node)
      // Unknown types collapse to an empty frame rather than failing.
      else -> RemoteViews(packageName, R.layout.bradanex_atom_frame)
    }
  }

  /**
   * Pick a wrapping layout for Box/Row/Column: shrink-to-content (`*_wrap`) unless the node has
   * `style.flex` growth or is the root.
   */
  private fun containerLayoutId(type: String, node: JSONObject, isRoot: Boolean): Int {
    val style = node.optJSONObject("style")
    // Having a flex key is enough, whatever its value, so flex 0 still picks the non-wrap layout.
    // Example: a nested Row with no style gets linear_h_wrap, while the same Row as root gets
    // linear_h.
    val wrap = !isRoot && !(style?.has("flex") ?: false)
    return when (type) {
      "Row" -> if (wrap) R.layout.bradanex_atom_linear_h_wrap else R.layout.bradanex_atom_linear_h
      "Column" -> if (wrap) R.layout.bradanex_atom_linear_v_wrap else R.layout.bradanex_atom_linear_v
      else -> if (wrap) R.layout.bradanex_atom_frame_wrap else R.layout.bradanex_atom_frame
    }
  }

  // ---- Text ----------------------------------------------------------------------------------

  private fun renderText(node: JSONObject, data: JSONObject): RemoteViews {
    val views = RemoteViews(packageName, R.layout.bradanex_atom_text)
    // Text that does not resolve to a string becomes empty, which hides the view below unless
    // spans supply content.
    val text = resolveString(node.opt("text"), data) ?: ""
    val style = node.optJSONObject("style")
    // optString returns an empty string for a missing key, which isBoldWeight reads as regular.
    val baseWeight = style?.optString("fontWeight") ?: ""
    // Non-empty spans replace text entirely, and the node's fontWeight becomes each span's default
    // weight.
    val spanned = buildSpans(node.optJSONArray("spans"), data, baseWeight)

    val display: CharSequence = spanned
      ?: if (isBoldWeight(baseWeight)) {
        SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
      } else {
        text
      }

    views.setTextViewText(R.id.bradanex_text, display)
    // Empty content hides the view and returns before any style is applied; other content shows it
    // again, since the host reapplies updates onto the views it already holds.
    if (display.isEmpty()) {
      views.setViewVisibility(R.id.bradanex_text, View.GONE)
      return views
    }
    views.setViewVisibility(R.id.bradanex_text, View.VISIBLE)

    if (style != null) {
      // Color and size set here apply to the whole TextView, and span colors and sizes from
      // buildSpans override them on their ranges. fontSize is given in SP, so the user's font
      // scale affects it.
      resolveColor(style.opt("color"), data)?.let { views.setTextColor(R.id.bradanex_text, it) }
      resolveDimension(style.opt("fontSize"))?.let {
        views.setTextViewTextSize(R.id.bradanex_text, TypedValue.COMPLEX_UNIT_SP, it.toFloat())
      }
      // An empty or missing textAlign keeps the layout's gravity; any unrecognised value maps to
      // START.
      style.optString("textAlign").ifEmpty { null }?.let { align ->
        val gravity = when (align) {
          "center" -> Gravity.CENTER
          "right" -> Gravity.END
          else -> Gravity.START
        }
        views.setInt(R.id.bradanex_text, "setGravity", gravity)
      }
      // Only the value 1 is acted on; other line counts keep the layout default.
      if (style.optInt("numberOfLines", 0) == 1) {
        views.setBoolean(R.id.bradanex_text, "setSingleLine", true)
      }
    }
    applyTap(views, R.id.bradanex_text, node, data)
    return views
  }

  // ---- Image ---------------------------------------------------------------------------------

  private fun renderImage(node: JSONObject, data: JSONObject): RemoteViews {
    val views = RemoteViews(packageName, R.layout.bradanex_atom_image)
    val reference = resolveString(node.opt("source"), data)
    // Missing images fall back to the configured mascot placeholder (placeholders.mascot).
    val fallback = configStore.getPlaceholders()?.optString("mascot", null)
    // A source that resolves to no string skips the resolver and goes straight to NotFound.
    val resolved = reference?.let { assetResolver.resolveWithFallback(it, fallback) }
      ?: AssetResolver.Resolved.NotFound
    val style = node.optJSONObject("style")
    val width = style?.let { resolveDimension(it.opt("width")) }
    val height = style?.let { resolveDimension(it.opt("height")) }

    when (resolved) {
      is AssetResolver.Resolved.ResourceId -> {
        // With a known size the drawable is rasterized to a bitmap; otherwise the resource is set directly.
        val bitmap = if (width != null && height != null) {
          // Both sizes must be known. If rasterizing fails (zero size, or a drawable lookup that
          // throws), the code falls back to setImageViewResource.
          rasterizeDrawable(resolved.id, dpToPx(width), dpToPx(height))
        } else null
        if (bitmap != null) views.setImageViewBitmap(R.id.bradanex_image, bitmap)
        else views.setImageViewResource(R.id.bradanex_image, resolved.id)
      }
      is AssetResolver.Resolved.CachedFile -> {
        // Scales only when both width and height are known; a failed decode leaves the image
        // unset.
        val bitmap = decodeBitmap(
          resolved.file.absolutePath,
          widthPx = width?.let { dpToPx(it) },
          heightPx = height?.let { dpToPx(it) },
        )
        if (bitmap != null) views.setImageViewBitmap(R.id.bradanex_image, bitmap)
      }
      AssetResolver.Resolved.NotFound -> {
        // Nothing to show; the view keeps its layout default.
      }
    }

    // The tint is applied for every resolved kind, including NotFound, where the view keeps its
    // layout default.
    style?.let { resolveColor(it.opt("tintColor"), data)?.let { c -> views.setInt(R.id.bradanex_image, "setColorFilter", c) } }
    applyTap(views, R.id.bradanex_image, node, data)
    return views
  }

  // ---- SegmentedBar --------------------------------------------------------------------------

  private fun renderSegmentedBar(node: JSONObject, data: JSONObject): RemoteViews {
    // The bar reuses the image atom: it is drawn into one bitmap and shown in the ImageView.
    val views = RemoteViews(packageName, R.layout.bradanex_atom_image)
    val style = node.optJSONObject("style") ?: JSONObject()
    val labelStyle = node.optJSONObject("labelStyle")
    val segments = node.optJSONArray("segments") ?: JSONArray()

    val width = resolveDimension(style.opt("width"))
    val height = resolveDimension(style.opt("height"))
    // Both sizes are needed to allocate the bitmap; without them an empty image view is returned
    // and no tap is bound.
    if (width == null || height == null) return views

    // visibleCount caps the rendered segments; absent -> all. Clamped to the segment count.
    val totalSegments = segments.length()
    // Example: with 4 segments, visibleCount 9 gives 4 and visibleCount 0 gives 1. With no
    // segments, any given visibleCount yields 1, which is one empty slot, while an absent or
    // unparseable one yields 0.
    val visible = resolveInt(node.opt("visibleCount"), data)
      ?.let { it.coerceIn(1, totalSegments.coerceAtLeast(1)) } ?: totalSegments

    // Colors and labels of the visible segments, in order.
    val colors = ArrayList<Int?>(visible)
    val labels = ArrayList<String?>(visible)
    for (i in 0 until visible) {
      // A missing or non-object segment still takes a slot but adds a null color and label, so the
      // track shows there.
      val seg = segments.optJSONObject(i)
      colors.add(seg?.let { resolveColor(it.opt("color"), data) })
      labels.add(seg?.let { resolveString(it.opt("label"), data) })
    }

    // Falls back to 12 when the label style or its size is absent; spToPxF then applies the system
    // font scale.
    val labelFontSp = labelStyle?.let { resolveDimension(it.opt("fontSize")) } ?: 12
    // borderWidth below is read as a raw number and truncated, so unlike the other sizes it is not
    // multiplied by frame.scale; only the density conversion applies.
    val bitmap = rasterizeSegmentedBar(
      widthPx = dpToPx(width),
      heightPx = dpToPx(height),
      radiusPx = dpToPxF(resolveDimension(style.opt("borderRadius")) ?: 0),
      trackColor = resolveColor(style.opt("backgroundColor"), data) ?: Color.TRANSPARENT,
      borderWidthPx = dpToPx(style.optDouble("borderWidth", 0.0).toInt()),
      borderColor = resolveColor(style.opt("borderColor"), data) ?: Color.TRANSPARENT,
      segmentColors = colors,
      segmentLabels = labels,
      labelSizePx = spToPxF(labelFontSp),
      labelColor = labelStyle?.let { resolveColor(it.opt("color"), data) } ?: Color.WHITE,
      labelBold = labelStyle?.let { isBoldWeight(it.optString("fontWeight")) } ?: false,
    )
    if (bitmap != null) views.setImageViewBitmap(R.id.bradanex_image, bitmap)
    applyTap(views, R.id.bradanex_image, node, data)
    return views
  }

  private fun rasterizeSegmentedBar(
    widthPx: Int,
    heightPx: Int,
    radiusPx: Float,
    trackColor: Int,
    borderWidthPx: Int,
    borderColor: Int,
    segmentColors: List<Int?>,
    segmentLabels: List<String?>,
    labelSizePx: Float,
    labelColor: Int,
    labelBold: Boolean,
  ): Bitmap? {
    // Bitmap.createBitmap rejects sizes that are not positive, so null is returned first and the
    // caller leaves the image unset.
    if (widthPx <= 0 || heightPx <= 0) return null
    val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val w = widthPx.toFloat()
    val h = heightPx.toFloat()

    // Equal-width slots across the visible segments.
    val segCount = segmentColors.size
    // Example: 300 px and 3 segments give 100 px slots spanning 0-100, 100-200 and 200-300. With
    // no segments the slot is the full width, but nothing is drawn in it.
    val slot = if (segCount > 0) w / segCount else w

    // Clip to the rounded track so the colored slots take the pill's end caps.
    val trackPath = Path().apply {
      addRoundRect(RectF(0f, 0f, w, h), radiusPx, radiusPx, Path.Direction.CW)
    }
    // save and restore bound the clip, so the labels and border drawn after restore are not cut by
    // the track shape.
    canvas.save()
    canvas.clipPath(trackPath)
    // drawColor fills only the clipped pill, so the corners outside the radius stay transparent.
    canvas.drawColor(trackColor)

    val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    for (i in segmentColors.indices) {
      // A null color skips its slot and lets the track color show through.
      val color = segmentColors[i] ?: continue
      fill.color = color
      canvas.drawRect(i * slot, 0f, (i + 1) * slot, h, fill)
    }
    canvas.restore()

    // Labels centered in their slot.
    if (segmentLabels.any { it != null }) {
      val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = labelColor
        textSize = labelSizePx
        textAlign = Paint.Align.CENTER
        typeface = if (labelBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
      }
      // Vertically center the glyphs in the bar.
      val baseline = h / 2f - (label.descent() + label.ascent()) / 2f
      for (i in segmentLabels.indices) {
        val text = segmentLabels[i] ?: continue
        // x is the slot's midpoint, which Align.CENTER uses as the text's center; labels are not
        // clipped or shortened to their slot.
        canvas.drawText(text, (i + 0.5f) * slot, baseline, label)
      }
    }

    if (borderWidthPx > 0) {
      val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidthPx.toFloat()
        color = borderColor
      }
      // A stroke is centered on its path, so insetting by half the width keeps the whole stroke
      // inside the bitmap; a 4 px border gives a 2 px inset.
      val inset = borderWidthPx / 2f
      canvas.drawRoundRect(RectF(inset, inset, w - inset, h - inset), radiusPx, radiusPx, border)
    }
    return bitmap
  }

  // ---- Container (Box / Row / Column) -------------------------------------------------------

  private fun renderBorderedBackground(style: JSONObject, data: JSONObject): Bitmap? {
    // The radius is already scaled by frame.scale in resolveDimension and is converted to px
    // below.
    val radius = resolveDimension(style.opt("borderRadius")) ?: 0
    val borderW = style.optDouble("borderWidth", 0.0)
    val borderC = resolveColor(style.opt("borderColor"), data)
    // A bitmap is needed only for rounded corners or a visible border. Radius 0 with borderWidth 2
    // but no borderColor returns null, and the container then uses a plain color or resource
    // background.
    if (radius <= 0 && (!(borderW > 0.0) || borderC == null)) return null
    // Without an explicit size, fall back to the plain background.
    val width = resolveDimension(style.opt("width")) ?: return null
    val height = resolveDimension(style.opt("height")) ?: return null
    val fill = resolveColor(style.opt("backgroundColor"), data) ?: Color.TRANSPARENT
    // borderW is truncated to whole units before density conversion, so 1.5 becomes 1.
    return rasterizeRoundedRect(dpToPx(width), dpToPx(height), dpToPxF(radius), fill, dpToPx(borderW.toInt()), borderC ?: Color.TRANSPARENT)
  }

  private fun rasterizeRoundedRect(
    widthPx: Int,
    heightPx: Int,
    radiusPx: Float,
    fillColor: Int,
    borderWidthPx: Int,
    borderColor: Int,
  ): Bitmap? {
    if (widthPx <= 0 || heightPx <= 0) return null
    val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val drawable = GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = radiusPx
      setColor(fillColor)
      if (borderWidthPx > 0) setStroke(borderWidthPx, borderColor)
    }
    drawable.setBounds(0, 0, widthPx, heightPx)
    drawable.draw(canvas)
    return bitmap
  }

  private fun rasterizeDrawable(resId: Int, widthPx: Int, heightPx: Int): Bitmap? {
    if (widthPx <= 0 || heightPx <= 0) return null
    // getDrawable throws for an unknown id; runCatching turns that into null so the caller can
    // fall back to the resource id.
    val drawable = runCatching { context.resources.getDrawable(resId, null) }.getOrNull() ?: return null
    val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The drawable is stretched to the full bitmap bounds, whatever its intrinsic size or aspect
    // ratio.
    drawable.setBounds(0, 0, widthPx, heightPx)
    drawable.draw(canvas)
    return bitmap
  }

  private fun renderContainer(node: JSONObject, data: JSONObject, layoutId: Int, type: String): RemoteViews {
    val views = RemoteViews(packageName, layoutId)
    // Start from an empty container before adding children.
    val containerId = R.id.bradanex_container
    // Clears the container so it holds only what is added below: an optional background image
    // first, then the node's children in array order.
    views.removeAllViews(containerId)
    val style = node.optJSONObject("style")
    if (style != null) {
      // Rounded or bordered backgrounds are rasterized into a bitmap and added as an image child.
      val bordered = renderBorderedBackground(style, data)
      // The bordered bitmap is a child view, not a background, and comes before the node's
      // children in child order.
      if (bordered != null) {
        val child = RemoteViews(packageName, R.layout.bradanex_atom_image)
        child.setImageViewBitmap(R.id.bradanex_image, bordered)
        views.addView(containerId, child)
      } else {
        val backgroundImage = resolveString(style.opt("backgroundImage"), data)
        // Only a resource id is used as a background; any other result, including a cached file,
        // falls through to backgroundColor.
        val bgResolved = backgroundImage?.let { assetResolver.resolve(it) }
        when (bgResolved) {
          is AssetResolver.Resolved.ResourceId -> views.setInt(containerId, "setBackgroundResource", bgResolved.id)
          else -> resolveColor(style.opt("backgroundColor"), data)?.let {
            views.setInt(containerId, "setBackgroundColor", it)
          }
        }
      }
      // Padding, gravity and size go on the container itself, whichever background branch ran.
      applyPadding(views, containerId, style)
      applyGravity(views, containerId, style, type)
      applySize(views, containerId, style)
    }
    // display none hides the container, but its children are still rendered and added; any other
    // display shows it again.
    views.setViewVisibility(containerId, if (resolveString(style?.opt("display"), data) == "none") View.GONE else View.VISIBLE)

    val children = node.optJSONArray("children") ?: JSONArray()
    for (i in 0 until children.length()) {
      // Entries that are not objects are skipped. Each child renders with isRoot false, so child
      // containers without flex wrap their content.
      val child = children.optJSONObject(i) ?: continue
      views.addView(containerId, render(child, data, isRoot = false))
    }

    // The container's tap covers its whole area; children with their own tap get separate
    // handlers.
    applyTap(views, containerId, node, data)
    return views
  }

  // ---- Spacer --------------------------------------------------------------------------------

  /**
   * A Spacer renders as an empty View whose padding gives it its size.
   */
  private fun renderSpacer(node: JSONObject): RemoteViews {
    val views = RemoteViews(packageName, R.layout.bradanex_atom_spacer)
    // Half the size as padding on each side makes the view span the full size in both directions.
    // Example: 10 at density 2 gives 20 px, so 10 px per side; an odd px count loses one pixel to
    // integer division.
    val size = resolveDimension(node.opt("size")) ?: 0
    val px = dpToPx(size)
    views.setViewPadding(R.id.bradanex_spacer, px / 2, px / 2, px / 2, px / 2)
    return views
  }

  // ---------------------------------------------------------------------------------------------
  // Style helpers
  // ---------------------------------------------------------------------------------------------

  private fun applyPadding(rv: RemoteViews, viewId: Int, style: JSONObject) {
    // Specific sides win over axes, and axes win over padding. Example: padding 8,
    // paddingHorizontal 12 and paddingLeft 4 give left 4, right 12, top 8 and bottom 8.
    val all = resolveDimension(style.opt("padding"))
    val h = resolveDimension(style.opt("paddingHorizontal")) ?: all
    val v = resolveDimension(style.opt("paddingVertical")) ?: all
    val left = resolveDimension(style.opt("paddingLeft")) ?: h
    val right = resolveDimension(style.opt("paddingRight")) ?: h
    val top = resolveDimension(style.opt("paddingTop")) ?: v
    val bottom = resolveDimension(style.opt("paddingBottom")) ?: v
    // With no padding key at all the layout's own padding is kept; once any side is set, the unset
    // sides become 0.
    if (left == null && top == null && right == null && bottom == null) return
    rv.setViewPadding(
      viewId,
      dpToPx(left ?: 0),
      dpToPx(top ?: 0),
      dpToPx(right ?: 0),
      dpToPx(bottom ?: 0),
    )
  }

  private fun applyGravity(rv: RemoteViews, viewId: Int, style: JSONObject, type: String) {
    val align = style.optString("alignItems")
    val justify = style.optString("justifyContent")
    if (align.isEmpty() && justify.isEmpty()) return
    // For a Row the main axis is horizontal, so justifyContent maps to horizontal gravity and
    // alignItems to vertical; Box and Column use the column mapping.
    val horizontal = type == "Row"
    // Example: a Row with alignItems center and justifyContent end gives CENTER_VERTICAL or END.
    // Unknown values give NO_GRAVITY, which is 0 and adds nothing to the OR.
    val grav = when (align) {
      "center" -> if (horizontal) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
      "start" -> if (horizontal) Gravity.TOP else Gravity.START
      "end" -> if (horizontal) Gravity.BOTTOM else Gravity.END
      else -> Gravity.NO_GRAVITY
    } or when (justify) {
      "center" -> if (horizontal) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
      "start" -> if (horizontal) Gravity.START else Gravity.TOP
      "end" -> if (horizontal) Gravity.END else Gravity.BOTTOM
      else -> Gravity.NO_GRAVITY
    }
    if (grav != Gravity.NO_GRAVITY) rv.setInt(viewId, "setGravity", grav)
  }

  /**
   * Applies an explicit `width`/`height` (dp) on API 31+, where RemoteViews has layout size
   * setters; otherwise the inflated layout size is kept.
   */
  private fun applySize(rv: RemoteViews, viewId: Int, style: JSONObject) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
    resolveDimension(style.opt("width"))?.let {
      // The value is already scaled by frame.scale and is passed as dip, so the platform converts
      // it to px.
      rv.setViewLayoutWidth(viewId, it.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
    }
    resolveDimension(style.opt("height"))?.let {
      rv.setViewLayoutHeight(viewId, it.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Tap binding
  // ---------------------------------------------------------------------------------------------

  private fun applyTap(rv: RemoteViews, viewId: Int, node: JSONObject, data: JSONObject) {
    val tap = node.optJSONObject("tap") ?: return
    val deepLink = resolveString(tap.opt("deepLink"), data) ?: return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
    // The request code is the hash of the link text, so different links get their own request
    // codes; FLAG_UPDATE_CURRENT updates a matching existing PendingIntent in place.
    val pendingIntent = PendingIntent.getActivity(
      context,
      deepLink.hashCode(),
      intent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
    rv.setOnClickPendingIntent(viewId, pendingIntent)
  }

  private fun applyLaunchTap(rv: RemoteViews, viewId: Int) {
    // Without a launchable activity for the package, the root gets no click handler.
    val launch = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
    rv.setOnClickPendingIntent(
      viewId,
      PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
    )
  }

  /**
   * Must match the view id that each render function binds for its type; Box, Row, Column and
   * unknown types all map to the container id.
   */
  private fun rootViewId(node: JSONObject): Int = when (node.optString("type")) {
    "Text" -> R.id.bradanex_text
    "Image" -> R.id.bradanex_image
    "Spacer" -> R.id.bradanex_spacer
    "SegmentedBar" -> R.id.bradanex_image
    else -> R.id.bradanex_container
  }

  // ---------------------------------------------------------------------------------------------
  // Expression + token resolution
  // ---------------------------------------------------------------------------------------------

  /**
   * Recursively unwrap the spec's expression forms: `{ "$bind": "<dot.path>" }` reads from [data],
   * `{ "$map": { path, cases, default } }` looks up a key in [data] and returns the matching case
   * (or `default`), itself unwrapped again.
   */
  private fun unwrap(value: Any?, data: JSONObject): Any? {
    if (value is JSONObject) {
      // The null fallback makes this null when $bind is absent, so the object falls through to the
      // $map check; a $bind wins when both keys are present.
      value.optString("\$bind", null)?.let { return lookup(data, it) }
      val mapOp = value.optJSONObject("\$map")
      if (mapOp != null) {
        val path = mapOp.optString("path", null) ?: return null
        // The data value is stringified to form the case key; a missing value, JSON null, object
        // or array all become the empty key. Example: data {"plan":2} with path plan gives key
        // "2".
        val key = lookup(data, path)?.let { if (it == JSONObject.NULL || it is JSONObject || it is JSONArray) "" else it.toString() } ?: ""
        val cases = mapOp.optJSONObject("cases")
        // The chosen case or default is unwrapped again, so it may itself be a $bind or $map; with
        // no default the result is null.
        val resolved = if (cases != null && cases.has(key)) cases.opt(key) else mapOp.opt("default")
        return unwrap(resolved, data)
      }
    }
    // Literals and objects without $bind or $map, such as a $token object, are returned unchanged
    // for the caller to interpret.
    return value
  }

  /** Resolve a dot/index path (e.g. `a.b[0].c`) against [data]. */
  private fun lookup(data: JSONObject, path: String): Any? {
    var current: Any? = data
    // Example: a.b[0].c splits into a, b, 0] and c, and removing the trailing bracket leaves index
    // 0. Empty pieces from a leading dot or from adjacent separators are dropped.
    val segments = path.split(".", "[").filter { it.isNotEmpty() }
    for (raw in segments) {
      val key = raw.removeSuffix("]")
      current = when (current) {
        is JSONObject -> current.opt(key)
        is JSONArray -> key.toIntOrNull()?.takeIf { it in 0 until current.length() }?.let { current.opt(it) }
        else -> null
      }
      // opt returns null for a missing key, which ends the walk. An explicit JSON null is not
      // Kotlin null, so it passes here; it then becomes null on the next step, or is returned as
      // JSONObject.NULL if it was the last step.
      if (current == null) return null
    }
    return current
  }

  /**
   * Resolve a node field that should resolve to a string: a literal String, a `{ "$bind" }` or
   * `{ "$map" }` expression against [data], or a numeric value (stringified).
   */
  private fun resolveString(value: Any?, data: JSONObject): String? {
    val unwrapped = unwrap(value, data)
    return when (unwrapped) {
      // JSON null, objects and arrays count as unresolved; numbers and booleans become their
      // toString form.
      null, JSONObject.NULL -> null
      is String -> unwrapped
      is JSONObject, is JSONArray -> null
      else -> unwrapped.toString()
    }
  }

  /** Resolve an integer field that may be a literal or a bind expression. */
  private fun resolveInt(value: Any?, data: JSONObject): Int? = when (val unwrapped = unwrap(value, data)) {
    is Number -> unwrapped.toInt()
    is String -> unwrapped.toIntOrNull()
    else -> null
  }

  /** Resolve a colour: a literal hex String, a `{ "$token" }`, or a bind/map expression to a String hex. */
  private fun resolveColor(value: Any?, data: JSONObject): Int? {
    val resolved = unwrap(value, data)
    // After unwrapping, an object is read as a $token, so a bound or mapped value that is itself a
    // $token object resolves the same way.
    val hex = when (resolved) {
      is String -> resolved
      is JSONObject -> {
        val tokenPath = resolved.optString("\$token", "")
        // Only a string token value counts; a nested theme object or a number yields null.
        resolveTokenPath(tokenPath) as? String
      }
      else -> null
    } ?: return null
    // parseColor throws on malformed input; runCatching turns that into null so callers fall back
    // to their defaults.
    return runCatching { Color.parseColor(hex) }.getOrNull()
  }

  /**
   * Resolve a dimension: a JSONObject `{ "$platform": { "android": <n>, "ios": <n> } }`, a bare
   * number or numeric string, or a `{ "$token": "<theme.path>" }` lookup.
   *
   * The result is scaled by [RenderFrame.scale] and rounded.
   */
  private fun resolveDimension(value: Any?): Int? {
    // Takes no data object, so $bind and $map forms are not resolved here; any JSONObject without
    // $platform is treated as a $token lookup.
    val dp = when (value) {
      null -> return null
      is Number -> value
      is JSONObject -> {
        val platform = value.optJSONObject("\$platform")
        if (platform != null) {
          // The android value is preferred; ios is used only when android is absent.
          val raw = platform.opt("android") ?: platform.opt("ios")
          raw as? Number
        } else {
          val tokenPath = value.optString("\$token", "")
          resolveTokenPath(tokenPath) as? Number
        }
      }
      is String -> value.toDoubleOrNull()
      else -> null
    } ?: return null
    // Example: 12 with a scale of 1.5 gives 18. The result is still in dp, and callers convert it
    // to px or pass it as dip or sp.
    return (dp.toFloat() * frame.scale).roundToInt()
  }

  /**
   * Walk a dot-path against the [theme] tree: `{ "$token": "colors.accents.green" }` returns the
   * stored value (e.g. a colour hex string or a nested object). Returns null if any segment is missing.
   */
  private fun resolveTokenPath(path: String): Any? {
    // An empty path, which is what callers pass when $token is absent, resolves to null.
    if (path.isEmpty()) return null
    var current: Any? = theme
    for (segment in path.split(".")) {
      current = when (current) {
        is JSONObject -> current.opt(segment) ?: return null
        else -> return null
      }
    }
    return current
  }

  /**
   * Weights "bold" and "600" through "900" read as bold; everything else is regular.
   */
  private fun isBoldWeight(weight: String): Boolean = when (weight) {
    "bold", "600", "700", "800", "900" -> true
    else -> false
  }

  /** Build a SpannableStringBuilder from a `spans` array, or null if no spans apply. */
  private fun buildSpans(spans: JSONArray?, data: JSONObject, nodeWeight: String): CharSequence? {
    // A missing or empty array returns null, so renderText falls back to the plain text.
    if (spans == null || spans.length() == 0) return null
    val builder = SpannableStringBuilder()
    for (i in 0 until spans.length()) {
      val span = spans.optJSONObject(i) ?: continue
      val resolved = resolveString(span.opt("text"), data) ?: ""
      // Spans with empty or unresolved text are skipped together with their styles.
      if (resolved.isEmpty()) continue
      val start = builder.length
      builder.append(resolved)
      val style = span.optJSONObject("style") ?: JSONObject()
      // A span's own fontWeight replaces the node weight even when it is empty, and an empty
      // weight reads as regular.
      val weight = if (style.has("fontWeight")) style.optString("fontWeight") else nodeWeight
      resolveDimension(style.opt("fontSize"))?.let {
        // AbsoluteSizeSpan with dip true sizes the range in dp rather than sp, so span sizes do
        // not follow the system font scale.
        builder.setSpan(AbsoluteSizeSpan(it, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      resolveColor(style.opt("color"), data)?.let {
        builder.setSpan(ForegroundColorSpan(it), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      if (isBoldWeight(weight)) {
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
    // If every span was skipped the result is null, and renderText shows the node's text instead.
    return if (builder.isEmpty()) null else builder
  }

  /**
   * runCatching catches any throwable from decoding or scaling and returns null.
   */
  private fun decodeBitmap(path: String, widthPx: Int? = null, heightPx: Int? = null): Bitmap? = runCatching {
    // This return exits decodeBitmap itself with null when the file cannot be decoded.
    val raw = BitmapFactory.decodeFile(path) ?: return null
    if (widthPx != null && heightPx != null && widthPx > 0 && heightPx > 0) {
      // Stretches to exactly the requested size without keeping the aspect ratio.
      Bitmap.createScaledBitmap(raw, widthPx, heightPx, true)
    } else raw
  }.getOrNull()

  /** dp to px using the display density. */
  private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

  /**
   * dpToPx truncates, so 3 dp at density 2.625 gives 7 px from 7.875; this float version keeps
   * 7.875, which suits radii.
   */
  private fun dpToPxF(dp: Int): Float = dp * context.resources.displayMetrics.density

  /**
   * applyDimension with SP units uses the display metrics' scaled density, so label sizes follow
   * the user's font scale setting.
   */
  private fun spToPxF(sp: Int): Float =
    TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_SP,
      sp.toFloat(),
      context.resources.displayMetrics,
    )
}
