/*
 * Implements the JUnit4 compose rule on top of a Skiko compose UI test, so tests written against
 * ComposeContentTestRule run in this desktop host. apply wraps each test's statement in
 * runInternalSkikoComposeUiTest and keeps the running test object; every other member forwards to
 * that object. For that reason no member may be used before apply's statement has started
 * evaluating, which holds for @Before methods because the rule's statement wraps them.
 */
package com.business.goter

import androidx.compose.runtime.Composable
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.IdlingResource
import androidx.compose.ui.test.InternalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SkikoComposeUiTest
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.runInternalSkikoComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilDoesNotExist
import androidx.compose.ui.test.waitUntilExactlyOneExists
import androidx.compose.ui.test.waitUntilNodeCount
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * HostRule() with a StandardTestDispatcher: coroutines of the composition (LaunchedEffect,
 * rememberCoroutineScope) then resume on the UI thread after a network call, as on Android. The
 * default rule's UnconfinedTestDispatcher resumes them on OkHttp's thread, whose state writes raced
 * with the UI thread's layout: a lazy list that had been laid out before the answer could keep its
 * old items.
 */
@OptIn(InternalTestApi::class, ExperimentalTestApi::class, InternalComposeUiApi::class)
class HostRule : ComposeContentTestRule {
    /**
     * Set only inside the statement built by apply; reading it earlier throws, since it is
     * lateinit.
     */
    private lateinit var test: SkikoComposeUiTest

    override fun apply(base: Statement, description: Description) = object : Statement() {
        // Runs the whole base statement, @Before and @After included, inside one Skiko test scope,
        // so content set by a @Before method belongs to the same test.
        override fun evaluate() = runInternalSkikoComposeUiTest(coroutineDispatcher = StandardTestDispatcher()) {
            test = this
            // An exception thrown by the base statement propagates out of the run and fails the
            // test.
            base.evaluate()
        }
    }

    override val density get() = test.density
    override val mainClock get() = test.mainClock
    override fun <T> runOnUiThread(action: () -> T) = test.runOnUiThread(action)
    override fun <T> runOnIdle(action: () -> T) = test.runOnIdle(action)
    override fun waitForIdle() = test.waitForIdle()
    override suspend fun awaitIdle() = test.awaitIdle()
    /**
     * No condition description is passed, so a timeout message carries none.
     */
    override fun waitUntil(timeoutMillis: Long, condition: () -> Boolean) = test.waitUntil(null, timeoutMillis, condition)
    override fun waitUntilNodeCount(matcher: SemanticsMatcher, count: Int, timeoutMillis: Long) = test.waitUntilNodeCount(matcher, count, timeoutMillis)
    override fun waitUntilAtLeastOneExists(matcher: SemanticsMatcher, timeoutMillis: Long) = test.waitUntilAtLeastOneExists(matcher, timeoutMillis)
    override fun waitUntilExactlyOneExists(matcher: SemanticsMatcher, timeoutMillis: Long) = test.waitUntilExactlyOneExists(matcher, timeoutMillis)
    override fun waitUntilDoesNotExist(matcher: SemanticsMatcher, timeoutMillis: Long) = test.waitUntilDoesNotExist(matcher, timeoutMillis)
    /**
     * Idling resources are accepted and ignored; every wait in these tests polls through waitUntil
     * instead.
     */
    override fun registerIdlingResource(idlingResource: IdlingResource) = Unit
    override fun unregisterIdlingResource(idlingResource: IdlingResource) = Unit
    override fun setContent(composable: @Composable () -> Unit) = test.setContent(composable)
    override fun onNode(matcher: SemanticsMatcher, useUnmergedTree: Boolean) = test.onNode(matcher, useUnmergedTree)
    override fun onAllNodes(matcher: SemanticsMatcher, useUnmergedTree: Boolean) = test.onAllNodes(matcher, useUnmergedTree)
}
