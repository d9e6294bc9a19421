package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This is a borderless text field with a hint. It defaults to the Next IME action and fills the
 * available width.
 */
@Composable
private fun BasicField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    onSubmit: () -> Unit = {},
    onNext: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // This is a single-line field. Done and Go both call onSubmit. Next calls onNext when one is
    // given, and otherwise falls back to the default focus move.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        singleLine = true,
        textStyle = TextStyle(
            color = Color(0xFF0F1B12),
            fontSize = 15.sp
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(
            // Without a custom handler, "next" moves focus as usual
            onNext = {
                if (onNext != null) onNext() else defaultKeyboardAction(ImeAction.Next)
            },
            onDone = { onSubmit() },
            onGo = { onSubmit() }
        ),
        visualTransformation = visualTransformation,
        modifier = modifier.fillMaxWidth(),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 14.dp)
            ) {
                // The hint shows only while the field is empty, so it disappears at the first
                // typed character and returns if the text is cleared. It reads the value passed
                // in, not the field's internal state.
                if (value.isEmpty()) {
                    Text(
                        text = hint,
                        color = Color(0xFFA0AAB8),
                        fontSize = 15.sp
                    )
                }
                // The inner text field is drawn after the hint, so in the Box it sits on top of
                // the hint at the same position.
                inner()
            }
        }
    )
}
