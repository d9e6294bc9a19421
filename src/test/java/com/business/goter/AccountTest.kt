package com.business.goter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    private fun open(row: String): MainActivity =
        compose.launch().also { compose.signIn("9876543210", "ravi@123"); compose.click("Profile"); compose.click(row) }

    @Test fun complaintIsRaisedAndListed_emptyOneRefused() {
        open("Complaints")
        compose.waitFor("No complaints yet.")
        compose.type(0, "Recharge failed")
        compose.click("Submit")
        compose.waitFor("Enter a subject and a message.")
        assertTrue(backend.state.complaints.isEmpty())
        compose.type(1, "Money debited but recharge not done")
        compose.click("Submit")
        compose.waitFor("OPEN · ", substring = true)
        compose.waitFor("Money debited but recharge not done")
        compose.screenshot("complaints")
        assertEquals("Recharge failed", backend.state.complaints.single().subject)
    }

    @Test fun pickedFileIsUploadedAsPending() {
        val activity = open("KYC")
        compose.waitFor("KYC status: APPROVED")
        compose.type(0, "PAN Card")
        compose.click("Upload")
        compose.waitFor("Name the document and choose a file.")
        compose.click("Choose file")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val uri = Uri.parse("content://com.example.files/docs/pan.jpg")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(2048) { it.toByte() }))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.click("pan.jpg")
        compose.click("Upload")
        compose.waitFor("PENDING")
        compose.screenshot("kyc")
        val doc = backend.state.kyc_documents.single()
        assertEquals(listOf("PAN Card", "pan.jpg", 2048L), listOf(doc.doc_name, doc.file_name, doc.size))
    }
}
