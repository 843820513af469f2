/*
 * Gives directory records their own RecordStub type without adding fields or behavior.
 */
package CaltaTix;

class DirectoryRecordStub extends RecordStub
{
}
