package app.messaging

/** The owner of a job that switches the messaging part of an instance; the job's logs name it. */
interface MessagingCallback
