package com.business.goter

import androidx.core.content.FileProvider

// Tạo một lớp rỗng kế thừa từ FileProvider
class AppFileProvider : FileProvider()
