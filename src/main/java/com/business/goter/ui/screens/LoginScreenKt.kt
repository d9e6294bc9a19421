package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bordered, clickable input row with an icon, an optional label, content and an
// optional trailing slot.
@Composable
private fun Field(
    leadingIcon: ImageVector,
    leadingTint: Color,
    isError: Boolean = false,
    // Label cố định bên trái - nếu null thì không hiện
    fixedLabel: String? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClick: () -> Unit = {},
    // Nội dung bên trong
    content: @Composable () -> Unit
) {
    // The error state uses a thicker, red border and the same red tints the leading icon,
    // overriding leadingTint.
    val borderStroke = if (isError) BorderStroke(1.5.dp, Color(0xFFDC2626)) else BorderStroke(1.dp, Color(0xFFE7ECF3))

    // The whole row is the click target with no ripple (indication = null), so tapping the label
    // or icon also fires onClick; the remembered interaction source keeps one instance across
    // recompositions.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Color(0xFFF7F9FC))
            .border(borderStroke, RoundedCornerShape(13.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() }
            )
            .padding(start = 14.dp, end = if (trailingIcon != null) 2.dp else 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Leading icon
        Icon(
            imageVector = leadingIcon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isError) Color(0xFFDC2626) else leadingTint
        )
        // End padding shrinks to 2.dp when a trailing icon is present, since that slot usually
        // brings its own touch padding.
        Spacer(Modifier.width(10.dp))

        // Fixed label
        if (fixedLabel != null) {
            // A null fixedLabel drops both the text and its 8.dp gap, so content starts right
            // after the icon spacer.
            Text(
                text = fixedLabel,
                color = Color(0xFF475569),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(8.dp))
        }

        // Content chính
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // Content sits in a weight(1f) box so it takes all width left after the icon, label
            // and trailing slot, pushing the trailing icon to the far end.
            content()
        }

        // Trailing icon
        trailingIcon?.invoke()
    }
}
