/* Backend stand-in: Complaints and KYC endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.accountRoutes() {
    route("GET", "account/complaints") { c ->
        mapOf("success" to true, "data" to state.complaints.filter { it.user_id == c.me.id }.asReversed())
    }
    route("POST", "account/complaints") { c ->
        state.complaints += Seed.Complaint(c.me.id, c.required("subject"), c.required("message"), "open", now())
        mapOf("success" to true, "message" to "Complaint raised")
    }
    route("GET", "account/kyc") { c ->
        mapOf("status" to c.me.kyc_status, "documents" to state.kyc_documents.filter { it.user_id == c.me.id })
    }
    // multipart/form-data: a doc_name text part and a file part (its filename and bytes).
    route("POST", "account/kyc") { c ->
        val type = c.exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = "--" + (type.substringAfter("boundary=", "").trim('"').ifEmpty { throw ApiError(422, "Send the document as multipart/form-data") })
        val body = String(c.bytes, Charsets.ISO_8859_1)
        val parts = body.split(boundary).drop(1).dropLast(1).map { p ->
            val head = p.substringBefore("\r\n\r\n")
            Triple(Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1), Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                p.substringAfter("\r\n\r\n").removeSuffix("\r\n"))
        }
        val docName = parts.firstOrNull { it.first == "doc_name" }?.third?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(422, "doc_name is required")
        val file = parts.firstOrNull { it.second != null } ?: throw ApiError(422, "file is required")
        state.kyc_documents += Seed.KycDoc(c.me.id, docName, file.second!!, file.third.length.toLong(), "pending")
        mapOf("success" to true, "message" to "Document uploaded")
    }
}
