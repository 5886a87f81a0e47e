/*
 * Stand-in for the credential manager's exceptions: b_2 and g_2 a cancelled request, e_2, f_2
 * and j_2 no usable provider, k no matching credential.
 */
package M0

class b_2 : Exception("Request interrupted")

class g_2 : Exception("Request cancelled by the user")

class e_2 : Exception("Provider configuration error")

class f_2 : Exception("Credential manager unsupported")

class j_2 : Exception("No provider available")

class k : Exception("No credential available")
