/*
 * Stand-in for androidx.credentials: the public-key credential requests and responses, each
 * carrying the WebAuthn JSON it is made with.
 */
package androidx.credentials

class CreatePublicKeyCredentialRequest(val requestJson: String)

class CreatePublicKeyCredentialResponse(val registrationResponseJson: String)

class GetPublicKeyCredentialOption(val requestJson: String)

class GetCredentialRequest(val credentialOptions: List<GetPublicKeyCredentialOption>)

class PublicKeyCredential(val authenticationResponseJson: String)

class GetCredentialResponse(val credential: Any)
